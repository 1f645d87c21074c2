/*
 * Subclasses the Trinkets TrinketItem, passing the settings straight to its constructor and adding
 * no behaviour.
 */
package dev.calnerix.acosmeticos.cosmetic;

import dev.emi.trinkets.api.TrinketItem;

import net.minecraft.class_1792;

public class CosmeticTrinketItem extends TrinketItem {

    public CosmeticTrinketItem(final class_1792.class_1793 settings) {
        super(settings);
    }
}
