/*
 * Keeps the client's current menu configuration in a volatile static field that starts as the
 * defaults and is replaced whole by apply. apply also logs the resolved time_bar and banner layout
 * values and forwards the active banner name and PNG bytes to DynamicBannerTexture.
 */
package org.calnerix.agacha.client.config;

import org.calnerix.agacha.config.menu.MenuConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientMenuConfigStore {
    private static final Logger LOGGER = LoggerFactory.getLogger("aGacha-ClientMenuConfig");
    private static volatile MenuConfig snapshot = MenuConfig.defaults();

    private ClientMenuConfigStore() {
    }

    public static MenuConfig snapshot() {
        return snapshot;
    }

    public static void apply(MenuConfig config, byte[] bannerPng) {
        // A null config is replaced by the defaults before anything below reads it.
        snapshot = config == null ? MenuConfig.defaults() : config;
        MenuConfig.Offset timeBarOffset = snapshot.imageOffset("time_bar");
        MenuConfig.Size timeBarSize = snapshot.imageSize("time_bar");
        MenuConfig.Scale timeBarScale = snapshot.imageScale("time_bar");
        MenuConfig.Scale bannerLayoutScale = snapshot.layoutScale("banner");
        LOGGER.info("Applied menu config: time_bar texture={}, x={}, y={}, width={}, height={}, scale={}, banner_layout_scale={}",
                snapshot.texture("time_bar", "time_bar"),
                timeBarOffset.x(),
                timeBarOffset.y(),
                timeBarSize.width(),
                timeBarSize.height(),
                timeBarScale.value(),
                bannerLayoutScale.value());
        DynamicBannerTexture.applyServerBanner(snapshot.activeBanner(), bannerPng);
    }

    public static void reset() {
        // Empty bytes make DynamicBannerTexture.get fall back for the server banner.
        apply(MenuConfig.defaults(), new byte[0]);
    }
}
