/*
 * Requests equipping a cosmetic by id, via equip, or clearing a type, via unequip. On the wire it
 * writes the flag, then the id with null replaced by an empty string, then a presence flag, then
 * the type only when one is set.
 */
package dev.calnerix.acosmeticos.net.payload;

import dev.calnerix.acosmeticos.ACosmetics;
import dev.calnerix.acosmeticos.cosmetic.CosmeticType;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record EquipC2SPayload(boolean equip, String cosmeticId, CosmeticType type) implements class_8710 {

    public static final class_8710.class_9154<EquipC2SPayload> ID = new class_8710.class_9154<>(ACosmetics.id("equip"));
    public static final class_9139<class_9129, EquipC2SPayload> CODEC =
            class_9139.method_56438(EquipC2SPayload::write, EquipC2SPayload::read);

    public static EquipC2SPayload equip(final String cosmeticId) {
        return new EquipC2SPayload(true, cosmeticId, null);
    }

    public static EquipC2SPayload unequip(final CosmeticType type) {
        // The id is the empty string rather than null, matching what write would send for a null
        // id anyway.
        return new EquipC2SPayload(false, "", type);
    }

    private static void write(final EquipC2SPayload payload, final class_9129 buf) {
        buf.method_52964(payload.equip);
        // After a round trip the id is never null: equip(null) arrives as an empty string.
        buf.method_10814(payload.cosmeticId == null ? "" : payload.cosmeticId);
        final boolean hasType = payload.type != null;
        // The presence flag lets a null type survive: unequip(HAT) writes false, "", true, HAT,
        // while equip("x") writes true, "x", false.
        buf.method_52964(hasType);
        if (hasType) {
            buf.method_10817(payload.type);
        }
    }

    private static EquipC2SPayload read(final class_9129 buf) {
        final boolean equip = buf.readBoolean();
        final String cosmeticId = buf.method_19772();
        final CosmeticType type = buf.readBoolean() ? buf.method_10818(CosmeticType.class) : null;
        return new EquipC2SPayload(equip, cosmeticId, type);
    }

    @Override
    public class_8710.class_9154<EquipC2SPayload> method_56479() {
        return ID;
    }
}
