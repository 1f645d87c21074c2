// Stand-in for Cobblemon's PokemonItem: the item that shows a Pokémon in an item slot.
package com.cobblemon.mod.common.item;

import net.minecraft.class_1792;

public class PokemonItem extends class_1792 {
    public PokemonItem() {
        super(new class_1792.class_1793());
    }
}
