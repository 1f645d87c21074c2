/*
 * Client entry point that wires three paths into the game: a HUD callback that draws the tablet
 * slot, a key binding (default GLFW U) checked at the end of every client tick that sends the
 * string "tablet" through the player's field_3944, and a receiver for OpenTabletS2CPayload that
 * opens TabletHomeScreen with the config the server sent. The payload type is registered first
 * because Fabric requires a payload type to be registered before a receiver for its ID.
 * getOpenTabletKeyLabel reads the same static binding to supply the HUD label.
 */
package com.velveno.avalontablet;

import com.velveno.avalontablet.config.ModConfig;
import com.velveno.avalontablet.hud.TabletHudOverlay;
import com.velveno.avalontablet.net.OpenTabletS2CPayload;
import com.velveno.avalontablet.screens.TabletHomeScreen;

import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class AvalonTabletClient implements ClientModInitializer {
    private static final String OPEN_TABLET_CATEGORY = "key.categories.atablet";
    private static final String OPEN_TABLET_KEY = "key.atablet.open_tablet";
    private static final String DEFAULT_HUD_KEY_LABEL = "U";
    /**
     * Set once in onInitializeClient and null until then, which getOpenTabletKeyLabel checks for.
     */
    private static class_304 openTabletKeyBinding;

    @Override
    public void onInitializeClient() {
        OpenTabletS2CPayload.registerPlayS2C();
        HudRenderCallback.EVENT.register(TabletHudOverlay::render);
        openTabletKeyBinding =
                KeyBindingHelper.registerKeyBinding(
                        new class_304(OPEN_TABLET_KEY, class_3675.class_307.field_1668, GLFW.GLFW_KEY_U, OPEN_TABLET_CATEGORY));
        ClientTickEvents.END_CLIENT_TICK.register(
                client -> {
                    // Each true result from method_1436 triggers one tryOpenTablet call, so more
                    // than one can run in a single tick.
                    while (openTabletKeyBinding.method_1436()) {
                        tryOpenTablet(client);
                    }
                });
        ClientPlayNetworking.registerGlobalReceiver(
                OpenTabletS2CPayload.ID,
                (payload, context) -> {
                    ModConfig receivedConfig = payload.config();
                    // The config is captured before scheduling, and the screen change runs later
                    // as a task on the client's executor.
                    context.client().execute(() ->
                            class_310.method_1551().method_1507(new TabletHomeScreen("home", receivedConfig)));
                });
    }

    private static void tryOpenTablet(class_310 client) {
        // Both checks are needed because the send below dereferences field_1724.
        if (client.field_1724 == null || client.method_1562() == null) return;
        // Nothing is sent while field_1755 is non-null.
        if (client.field_1755 != null) return;
        client.field_1724.field_3944.method_45731("tablet");
    }

    /**
     * Trims and upper-cases with Locale.ROOT so locale case rules don't alter letters, e.g. " r "
     * becomes "R"; falls back to "U" before initialization or when the text is blank.
     */
    public static String getOpenTabletKeyLabel() {
        if (openTabletKeyBinding == null) return DEFAULT_HUD_KEY_LABEL;
        String keyLabel = openTabletKeyBinding.method_16007().getString();
        if (keyLabel == null || keyLabel.isBlank()) return DEFAULT_HUD_KEY_LABEL;
        return keyLabel.strip().toUpperCase(Locale.ROOT);
    }
}
