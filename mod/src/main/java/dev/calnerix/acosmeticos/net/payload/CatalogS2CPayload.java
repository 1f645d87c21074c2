/*
 * Sends the whole catalog as one payload. It is written as a count followed by each entry encoded
 * with CatalogEntry.CODEC, and decoded back in the same order into an unmodifiable list.
 */
package dev.calnerix.acosmeticos.net.payload;

import dev.calnerix.acosmeticos.ACosmetics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CatalogS2CPayload(List<CatalogEntry> entries) implements class_8710 {

    public static final class_8710.class_9154<CatalogS2CPayload> ID = new class_8710.class_9154<>(ACosmetics.id("catalog"));
    public static final class_9139<class_9129, CatalogS2CPayload> CODEC =
            class_9139.method_56438(CatalogS2CPayload::write, CatalogS2CPayload::read);

    public CatalogS2CPayload {
        // Null becomes an empty list, which writes only a count of 0; List.copyOf throws on null
        // entries.
        entries = entries == null ? List.of() : List.copyOf(entries);
    }

    private static void write(final CatalogS2CPayload payload, final class_9129 buf) {
        buf.method_10804(payload.entries.size());
        for (final CatalogEntry entry : payload.entries) {
            CatalogEntry.CODEC.encode(buf, entry);
        }
    }

    private static CatalogS2CPayload read(final class_9129 buf) {
        final int size = buf.method_10816();
        // Entries keep stream order; a negative size makes the ArrayList constructor throw before
        // any entry is decoded.
        final List<CatalogEntry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(CatalogEntry.CODEC.decode(buf));
        }
        return new CatalogS2CPayload(entries);
    }

    @Override
    public class_8710.class_9154<CatalogS2CPayload> method_56479() {
        return ID;
    }
}
