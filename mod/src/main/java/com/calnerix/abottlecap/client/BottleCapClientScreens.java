/*
 * Listens for the server's screen-open payload and either refreshes the open Bottle Cap screen or
 * opens a new one.
 */
package com.calnerix.abottlecap.client;

import com.calnerix.abottlecap.network.OpenBottleCapScreenPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * Client-side screen registration helpers.
 */
public final class BottleCapClientScreens {
    private BottleCapClientScreens() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(OpenBottleCapScreenPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            client.execute(() -> open(client, payload));
        });
    }

    /**
     * Reusing the showing screen through update keeps its view and selection; a fresh screen is
     * made for method_1507 only when another screen, or none, is showing.
     */
    private static void open(class_310 client, OpenBottleCapScreenPayload payload) {
        if (client.field_1755 instanceof BottleCapClientScreen screen) {
            screen.update(payload);
        } else {
            client.method_1507(new BottleCapClientScreen(payload));
        }
    }
}
