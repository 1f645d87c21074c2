/*
 * Defines four rarities, each carrying the int returned by rgb(), which color() wraps through
 * class_5251.method_27717.
 */
package dev.calnerix.acosmeticos.cosmetic;

import java.util.Locale;

import net.minecraft.class_5251;

public enum CosmeticRarity {
    COMMON(0x55FF55),
    RARE(0x5555FF),
    EPIC(0xAA00FF),
    LEGENDARY(0xFFAA00);

    private final int rgb;

    CosmeticRarity(final int rgb) {
        this.rgb = rgb;
    }

    public int rgb() {
        return this.rgb;
    }

    public class_5251 color() {
        return class_5251.method_27717(this.rgb);
    }

    /**
     * Trims and upper-cases with Locale.ROOT before valueOf, so names match case-insensitively and
     * unknown ones throw.
     */
    public static CosmeticRarity fromString(final String raw) {
        return CosmeticRarity.valueOf(raw.trim().toUpperCase(Locale.ROOT));
    }
}
