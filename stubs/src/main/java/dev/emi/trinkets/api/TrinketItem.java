// Stand-in for Trinkets' TrinketItem: an item that can be worn in a trinket slot.
package dev.emi.trinkets.api;

import net.minecraft.class_1792;

public class TrinketItem extends class_1792 {
    public TrinketItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
