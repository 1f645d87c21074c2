/*
 * Sets up the client side of the banner list. It registers the payload codec for server-to-client
 * play, hands every received list to DynamicBannerTexture, and clears all those textures when the
 * connection ends.
 */
package org.calnerix.agacha.client.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.calnerix.agacha.client.config.DynamicBannerTexture;
import org.calnerix.agacha.network.AGachaBannerListPayload;

public final class AGachaBannerListClientNetworking {
    private AGachaBannerListClientNetworking() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(AGachaBannerListPayload.ID, AGachaBannerListPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(AGachaBannerListPayload.ID,
                (payload, context) -> DynamicBannerTexture.applyServerBanners(payload.banners()));
        // The banner textures belong to the server that sent them.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> DynamicBannerTexture.clearAll());
    }
}
