/*
 * Client start-up: registers the codecs for the server-to-client screen-open payload and the
 * client-to-server use payload, then loads BottleCapConfig and installs the screen receiver.
 */
package com.calnerix.abottlecap.client;

import com.calnerix.abottlecap.config.BottleCapConfig;
import com.calnerix.abottlecap.network.OpenBottleCapScreenPayload;
import com.calnerix.abottlecap.network.UseBottleCapPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registers payload types, loads the config and sets up the client screens.
 */
public final class ABottleCapClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        PayloadTypeRegistry.playS2C().register(OpenBottleCapScreenPayload.ID, OpenBottleCapScreenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UseBottleCapPayload.ID, UseBottleCapPayload.CODEC);

        // Payload types are registered before BottleCapClientScreens.register sets up its receiver
        // for OpenBottleCapScreenPayload.
        BottleCapConfig.load();
        BottleCapClientScreens.register();
    }
}
