/*
 * A payload with no fields, registered under ID, with one shared INSTANCE.
 */
package dev.calnerix.acosmeticos.net.payload;

import dev.calnerix.acosmeticos.ACosmetics;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenShopC2SPayload() implements class_8710 {

    /**
     * The decoder returns this same object every time, so every received payload is INSTANCE.
     */
    public static final OpenShopC2SPayload INSTANCE = new OpenShopC2SPayload();

    public static final class_8710.class_9154<OpenShopC2SPayload> ID = new class_8710.class_9154<>(ACosmetics.id("open_shop"));

    // The payload carries no data
    public static final class_9139<class_9129, OpenShopC2SPayload> CODEC =
            class_9139.method_56438((payload, buf) -> {}, buf -> INSTANCE);

    @Override
    public class_8710.class_9154<OpenShopC2SPayload> method_56479() {
        return ID;
    }
}
