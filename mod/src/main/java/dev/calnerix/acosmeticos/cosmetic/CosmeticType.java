/*
 * Lists the cosmetic types, each mapped to a lowercase slot name, with GROUP as a shared constant.
 */
package dev.calnerix.acosmeticos.cosmetic;

import java.util.Locale;

public enum CosmeticType {
    HAT("hat"),
    FACE("face"),
    BACK("back"),
    BALLOON("balloon");

    public static final String GROUP = "cosmetic";

    private final String slotName;

    CosmeticType(final String slotName) {
        this.slotName = slotName;
    }

    public String slotName() {
        return this.slotName;
    }

    /**
     * Parses enum names, not slot names; "hat" still works because upper-casing it matches HAT.
     */
    public static CosmeticType fromString(final String raw) {
        return CosmeticType.valueOf(raw.trim().toUpperCase(Locale.ROOT));
    }
}
