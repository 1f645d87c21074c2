/*
 * Sets up the client side of the menu config. It registers the payload codec for server-to-client
 * play and passes each received config with its banner PNG to ClientMenuConfigStore. The store is
 * reset on disconnect.
 */
package org.calnerix.agacha.client.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.calnerix.agacha.client.config.ClientMenuConfigStore;
import org.calnerix.agacha.network.AGachaMenuConfigPayload;

public final class AGachaMenuConfigClientNetworking {
    private AGachaMenuConfigClientNetworking() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(AGachaMenuConfigPayload.ID, AGachaMenuConfigPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(AGachaMenuConfigPayload.ID,
                (payload, context) -> ClientMenuConfigStore.apply(payload.config(), payload.bannerPng()));
        // Back to the built-in menu when leaving the server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientMenuConfigStore.reset());
    }
}
