/*
 * Carries a list of owned cosmetic ids and a map from slot to equipped id. write sends the owned
 * count and ids, then the equipped count and key-value pairs. read consumes the same sequence into
 * an ArrayList and a LinkedHashMap, and the constructor then copies both.
 */
package dev.calnerix.acosmeticos.net.payload;

import dev.calnerix.acosmeticos.ACosmetics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OwnershipS2CPayload(List<String> owned, Map<String, String> equipped) implements class_8710 {

    public static final class_8710.class_9154<OwnershipS2CPayload> ID = new class_8710.class_9154<>(ACosmetics.id("ownership"));
    public static final class_9139<class_9129, OwnershipS2CPayload> CODEC =
            class_9139.method_56438(OwnershipS2CPayload::write, OwnershipS2CPayload::read);

    public OwnershipS2CPayload {
        // Both collections become unmodifiable copies and nulls become empty ones. Null elements,
        // keys or values throw, and Map.copyOf drops the insertion order.
        owned = owned == null ? List.of() : List.copyOf(owned);
        equipped = equipped == null ? Map.of() : Map.copyOf(equipped);
    }

    private static void write(final OwnershipS2CPayload payload, final class_9129 buf) {
        buf.method_10804(payload.owned.size());
        for (final String id : payload.owned) {
            buf.method_10814(id);
        }
        // The second count starts right after the last owned id, so an empty owned list writes 0
        // and moves straight on to the map.
        buf.method_10804(payload.equipped.size());
        for (final Map.Entry<String, String> entry : payload.equipped.entrySet()) {
            buf.method_10814(entry.getKey());
            buf.method_10814(entry.getValue());
        }
    }

    private static OwnershipS2CPayload read(final class_9129 buf) {
        final int ownedSize = buf.method_10816();
        final List<String> owned = new ArrayList<>(ownedSize);
        for (int i = 0; i < ownedSize; i++) {
            owned.add(buf.method_19772());
        }
        final int equippedSize = buf.method_10816();
        final Map<String, String> equipped = new LinkedHashMap<>();
        for (int i = 0; i < equippedSize; i++) {
            final String slot = buf.method_19772();
            final String id = buf.method_19772();
            // A repeated slot keeps the last id read.
            equipped.put(slot, id);
        }
        return new OwnershipS2CPayload(owned, equipped);
    }

    @Override
    public class_8710.class_9154<OwnershipS2CPayload> method_56479() {
        return ID;
    }
}
