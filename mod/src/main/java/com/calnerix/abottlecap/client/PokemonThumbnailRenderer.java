/*
 * Keeps one floating state per Pokémon UUID across calls, so the same instance is meant to be
 * reused frame after frame. Each call returns early for an empty slot, thumbnails off, or a
 * species name with no match. Otherwise it builds a RenderablePokemon and draws it centred in the
 * size-by-size square at (x, y).
 */
package com.calnerix.abottlecap.client;

import com.calnerix.abottlecap.config.BottleCapConfig;
import com.calnerix.abottlecap.network.OpenBottleCapScreenPayload;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_332;
import net.minecraft.class_4587;
import org.joml.Quaternionf;

/**
 * Draws a party Pokémon's portrait (species, aspects, shiny) with Cobblemon's profile renderer, when the config
 * turns client thumbnails on.
 */
public final class PokemonThumbnailRenderer {
    /**
     * Fixed tilt for every portrait: 13 degrees about X and 35 about Y, the same for each draw.
     */
    private static final Quaternionf ROTATION = new Quaternionf().rotationXYZ((float) Math.toRadians(13), (float) Math.toRadians(35), 0f);

    /**
     * Entries are created on first draw and never removed here, so each Pokémon keeps its own
     * state between frames.
     */
    private final Map<UUID, FloatingState> states = new HashMap<>();

    public void render(class_332 context, OpenBottleCapScreenPayload.PartySlot slot, int x, int y, int size, float delta) {
        if (!slot.hasPokemon() || !BottleCapConfig.get().useClientThumbnails()) {
            return;
        }

        // Only lowercase letters and digits survive: "Mr. Mime" is looked up as "mrmime". A name
        // with no species draws nothing.
        Species species = PokemonSpecies.INSTANCE.getByName(slot.species().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
        if (species == null) {
            return;
        }

        // A copy, so adding "shiny" never touches the slot's own aspect list.
        Set<String> aspects = new HashSet<>(slot.aspects());
        if (slot.shiny()) {
            aspects.add("shiny");
        }

        class_4587 matrices = context.method_51448();
        // Opened here and closed on the last line, with the next call closed just before it. They
        // nest in reverse order, so nothing done inside outlives this call.
        context.method_44379(x, y, x + size, y + size);
        matrices.method_22903();
        // The arguments are the square's centre. With x 10 and size 44 that is 32, and the draw
        // gets 22 as half the size.
        matrices.method_22904(x + size / 2.0, y + size / 2.0, 0);
        PokemonGuiUtilsKt.drawProfilePokemon(new RenderablePokemon(species, aspects), matrices, ROTATION,
                states.computeIfAbsent(slot.pokemonUuid(), uuid -> new FloatingState()), delta, size / 2f);
        matrices.method_22909();
        context.method_44380();
    }
}
