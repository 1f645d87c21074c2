/*
 * Holds one cosmetic's definition: display data, type, pricing, model, availability, lore and
 * permission.
 */
package dev.calnerix.acosmeticos.cosmetic;

import java.util.List;

import net.minecraft.class_2960;

public record Cosmetic(String id, String displayName, CosmeticType type, CosmeticCategory category,
                       CosmeticRarity rarity, long price, String currency, Model model, Availability availability,
                       List<String> lore, String permission) {

    public Cosmetic {
        // Null lore becomes an empty list; otherwise List.copyOf makes an unmodifiable copy and
        // throws on null lines.
        lore = lore == null ? List.of() : List.copyOf(lore);
    }

    public record Model(class_2960 item, int customModelData) {
    }
}
