/*
 * Sends a single cosmetic id as a payload registered under ID, written and read as one string.
 */
package dev.calnerix.acosmeticos.net.payload;

import dev.calnerix.acosmeticos.ACosmetics;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PurchaseC2SPayload(String cosmeticId) implements class_8710 {

    public static final class_8710.class_9154<PurchaseC2SPayload> ID = new class_8710.class_9154<>(ACosmetics.id("purchase"));
    /**
     * The encoder writes cosmeticId and the decoder reads one string, so that string is the whole
     * byte layout.
     */
    public static final class_9139<class_9129, PurchaseC2SPayload> CODEC =
            class_9139.method_56438((payload, buf) -> buf.method_10814(payload.cosmeticId()),
                    buf -> new PurchaseC2SPayload(buf.method_19772()));

    @Override
    public class_8710.class_9154<PurchaseC2SPayload> method_56479() {
        return ID;
    }
}
