// Stand-in for Cobblemon's PokemonGuiUtils (Kotlin file class): drawing a Pokémon's profile model in a GUI.
// No model is drawn here; each call is recorded with where it lands on the screen, so a run can check it.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PokemonGuiUtilsKt {
    private static final List<DrawnProfile> DRAWN = new ArrayList<>();

    private PokemonGuiUtilsKt() {}

    /** A recorded portrait: species, aspects, the screen point of the model's origin and its scale. */
    public record DrawnProfile(class_2960 species, Set<String> aspects, int x, int y, float scale, PosableState state) {}

    public static void drawProfilePokemon(RenderablePokemon renderablePokemon, class_4587 matrixStack,
                                          Quaternionf rotation, PosableState state, float partialTicks, float scale) {
        Vector3f at = matrixStack.apply(0, 0);
        DRAWN.add(new DrawnProfile(renderablePokemon.getSpecies().getResourceIdentifier(),
                renderablePokemon.getAspects(), Math.round(at.x), Math.round(at.y), scale, state));
    }

    // ---- host side ----

    /** The portraits drawn so far, oldest first. */
    public static List<DrawnProfile> drawn() {
        return DRAWN;
    }
}
