// Stand-in for Cobblemon's PokemonSpecies (a Kotlin object): the species registry, looked up by name as cobblemon:<name>.
// Cobblemon fills it from its data packs; here the host adds the species a run knows.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.class_2960;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<class_2960, Species> species = new LinkedHashMap<>();

    private PokemonSpecies() {}

    /** getByName: the species cobblemon:name, or null when the game has none by that name */
    public Species getByName(String name) {
        return species.get(class_2960.method_60655("cobblemon", name));
    }

    // ---- host side ----

    /** A species the game has loaded. */
    public Species add(String name) {
        return species.computeIfAbsent(class_2960.method_60655("cobblemon", name), Species::new);
    }
}
