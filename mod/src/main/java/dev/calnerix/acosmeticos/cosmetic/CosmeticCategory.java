/*
 * Lists the cosmetic categories.
 */
package dev.calnerix.acosmeticos.cosmetic;

import java.util.Locale;

public enum CosmeticCategory {
    WEAPON,
    HELMET,
    CHEST,
    LEGS,
    BOOTS;

    /**
     * Trims and upper-cases with Locale.ROOT, so " helmet " gives HELMET; unknown names throw
     * IllegalArgumentException.
     */
    public static CosmeticCategory fromString(final String raw) {
        return CosmeticCategory.valueOf(raw.trim().toUpperCase(Locale.ROOT));
    }
}
