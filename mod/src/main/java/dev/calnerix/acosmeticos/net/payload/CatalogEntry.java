/*
 * Serializes one catalog item. The fields are: id and display name, the type, category and rarity
 * enums, price and currency, model item and custom model data, lore lines, three flags, and
 * availableUntilEpochMillis. It has no ID of its own; CatalogS2CPayload encodes a list of these
 * through CODEC. write and read walk the components in one fixed order. Adding or moving a field
 * means editing both at once, or every later field is read from the wrong bytes.
 */
package dev.calnerix.acosmeticos.net.payload;

import dev.calnerix.acosmeticos.cosmetic.CosmeticCategory;
import dev.calnerix.acosmeticos.cosmetic.CosmeticRarity;
import dev.calnerix.acosmeticos.cosmetic.CosmeticType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CatalogEntry(String id, String displayName, CosmeticType type, CosmeticCategory category,
                           CosmeticRarity rarity, long price, String currency, class_2960 modelItem,
                           int customModelData,
                           List<String> lore, boolean hasPermission, boolean timeLimited, boolean locked,
                           long availableUntilEpochMillis) {

    public CatalogEntry {
        // Null lore becomes an empty list; other lists are copied unmodifiable, so the lore cannot
        // change after construction, and null lines throw.
        lore = lore == null ? List.of() : List.copyOf(lore);
    }

    public static final class_9139<class_9129, CatalogEntry> CODEC =
            class_9139.method_56438(CatalogEntry::write, CatalogEntry::read);

    private static void write(final CatalogEntry entry, final class_9129 buf) {
        buf.method_10814(entry.id);
        buf.method_10814(entry.displayName);
        // Enums are written with method_10817 and read back with method_10818 given the matching
        // enum class, in type, category, rarity order.
        buf.method_10817(entry.type);
        buf.method_10817(entry.category);
        buf.method_10817(entry.rarity);
        buf.method_10791(entry.price);
        buf.method_10814(entry.currency);
        buf.method_10812(entry.modelItem);
        buf.method_10804(entry.customModelData);
        // Lore is a count followed by that many strings; an empty list writes only the count 0.
        buf.method_10804(entry.lore.size());
        for (final String line : entry.lore) {
            buf.method_10814(line);
        }
        // The three flags and the final long follow the lore, so their position in the stream
        // depends on how many lines came before.
        buf.method_52964(entry.hasPermission);
        buf.method_52964(entry.timeLimited);
        buf.method_52964(entry.locked);
        buf.method_10791(entry.availableUntilEpochMillis);
    }

    private static CatalogEntry read(final class_9129 buf) {
        final String id = buf.method_19772();
        final String displayName = buf.method_19772();
        final CosmeticType type = buf.method_10818(CosmeticType.class);
        final CosmeticCategory category = buf.method_10818(CosmeticCategory.class);
        final CosmeticRarity rarity = buf.method_10818(CosmeticRarity.class);
        final long price = buf.method_10792();
        final String currency = buf.method_19772();
        final class_2960 modelItem = buf.method_10810();
        final int customModelData = buf.method_10816();
        final int loreSize = buf.method_10816();
        // The count sizes the list up front; a negative count makes the ArrayList constructor
        // throw IllegalArgumentException.
        final List<String> lore = new ArrayList<>(loreSize);
        for (int i = 0; i < loreSize; i++) {
            lore.add(buf.method_19772());
        }
        final boolean hasPermission = buf.readBoolean();
        final boolean timeLimited = buf.readBoolean();
        final boolean locked = buf.readBoolean();
        final long availableUntil = buf.method_10792();
        return new CatalogEntry(id, displayName, type, category, rarity, price, currency, modelItem,
                customModelData, lore, hasPermission, timeLimited, locked, availableUntil);
    }
}
