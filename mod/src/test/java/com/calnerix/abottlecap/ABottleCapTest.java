/*
 * Runs the Bottle Cap client in a started game and checks several things: startup registration,
 * the default config file, and the screen flow from training type to Pokémon to IV to confirm. It
 * also covers the payload sent, updates from a second open payload, backing out, refused sends,
 * thumbnails toggled by config, and config loading. Every test calls Game.start, and the screen is
 * closed after each one. Tests that rewrite config.json save it first, then restore and reload it
 * in finally, so later tests see the original. The party fixture is three Pokémon with fixed UUIDs
 * plus one empty slot.
 */
package com.calnerix.abottlecap;

import com.calnerix.abottlecap.client.BottleCapClientScreen;
import com.calnerix.abottlecap.cobblemon.BottleCapIvStat;
import com.calnerix.abottlecap.config.BottleCapConfig;
import com.calnerix.abottlecap.network.OpenBottleCapScreenPayload;
import com.calnerix.abottlecap.network.OpenBottleCapScreenPayload.PartySlot;
import com.calnerix.abottlecap.network.UseBottleCapPayload;
import com.calnerix.abottlecap.network.UseBottleCapPayload.UseMode;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import testsupport.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ABottleCapTest {
    /**
     * The config file the mod reads; tests overwrite it and put the saved text back.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("a-bottle-cap/config.json");
    /**
     * Label colours. DISABLED marks an option the screen won't accept, such as Blaze's HP row,
     * whose first IV map has HP at 31.
     */
    private static final int ENABLED = 0xFFFFFF;
    private static final int DISABLED = 0xA0A0A0;
    /**
     * Random per run but fixed for the class, so sent payloads can be matched to the Pokémon they
     * target.
     */
    private static final UUID SPARKY = UUID.randomUUID();
    private static final UUID BLAZE = UUID.randomUUID();
    private static final UUID VEE = UUID.randomUUID();

    @AfterEach
    void closeScreen() {
        // Leaves no screen open for the next test, whatever this one ended on.
        class_310.method_1551().method_1507(null);
    }

    @Test
    void startRegistersPayloadsReceiverAndWritesDefaultConfig() throws Exception {
        Game.start();
        assertTrue(KnotClient.startedEntrypoints().contains("client com.calnerix.abottlecap.client.ABottleCapClient"));
        assertNotNull(PayloadTypeRegistry.playS2C().codec(OpenBottleCapScreenPayload.ID));
        assertNotNull(PayloadTypeRegistry.playC2S().codec(UseBottleCapPayload.ID));
        assertTrue(List.copyOf(toList(ClientPlayNetworking.receivers())).contains(OpenBottleCapScreenPayload.ID));

        assertEquals(BottleCapConfig.Data.defaults().normalized(), BottleCapConfig.get());
        JsonObject file = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals(2, file.getAsJsonObject("command").get("adminPermissionLevel").getAsInt());
        assertEquals(9, file.getAsJsonObject("craft").getAsJsonObject("bottleCap").get("fragmentsCost").getAsInt());
        // Thumbnails are off by default; the thumbnail test relies on this before it rewrites the
        // file.
        assertFalse(file.getAsJsonObject("gui").get("useClientThumbnails").getAsBoolean());
    }

    @Test
    void bottleCapRaisesOneChosenIv() {
        class_310 client = Game.start();
        // Five Bottle Caps, two Bottle Cap Max, and the four-slot party from open.
        Game.deliver(open(5, 2));
        assertInstanceOf(BottleCapClientScreen.class, client.field_1755);
        assertTrue(Game.texts().containsAll(List.of("Bottle Cap", "Bottle Cap: 5", "Bottle Cap Max: 2")));

        Game.click("Bottle Cap: 5");
        // The empty slot has index 2 and shows as "Slot 3", so on-screen slot labels count from 1.
        // Blaze, at index 1, shows "Slot: 2" in its tooltip.
        assertTrue(Game.texts().containsAll(List.of("Escolha o Pok\u00e9mon", "Sparky", "Lv. 12", "Blaze", "Slot 3 vazio")),
                Game.texts().toString());
        class_332.DrawnText blaze = Game.text("Blaze");
        // Hovering one pixel inside the name renders a frame whose texts include the tooltip lines
        // checked next.
        List<String> tooltip = client.render(blaze.x() + 1, blaze.y() + 1).texts().stream().map(class_332.DrawnText::text).toList();
        // The tooltip IVs come from the first IV map (Def 20), not the second (Atk 10).
        assertTrue(tooltip.containsAll(List.of("Slot: 2", "Esp\u00e9cie: Charmander", "Level: 50",
                "IVs: HP 31 / Atk 31 / Def 20 / SpA 20 / SpD 20 / Spe 20", "Shiny")), tooltip.toString());

        Game.click("Blaze");
        assertTrue(Game.texts().contains("Escolha o IV"));
        // HP is greyed because Blaze's HP is already 31, and Confirmar stays greyed until an IV is
        // chosen.
        assertEquals(DISABLED, Game.text("HP").color());
        assertEquals(DISABLED, Game.text("Confirmar").color());
        Game.click("HP");
        // Clicking a disabled option selects nothing.
        assertFalse(Game.texts().contains("IV: HP"));

        Game.click("Defence");
        assertTrue(Game.texts().contains("IV: Defence"));
        Game.click("Confirmar");
        // Exactly one payload: the Pokémon's UUID, the mode and the chosen stat. The screen then
        // goes back to the first step.
        assertEquals(List.of(new UseBottleCapPayload(BLAZE, UseMode.BOTTLE_CAP, BottleCapIvStat.DEFENCE)), Game.sent());
        assertTrue(Game.texts().contains("Escolha o tipo de treino"));
    }

    @Test
    void bottleCapMaxRaisesAllIvsUnlessAllAreMax() {
        Game.start();
        Game.deliver(open(5, 2));
        Game.click("Bottle Cap Max: 2");
        Game.click("Sparky");
        assertTrue(Game.texts().contains("Aplicar em todos os IVs abaixo de 31"));
        clickButton("Confirmar Bottle Cap Max");
        // Max mode carries no stat, hence null; it applies to every IV below 31.
        assertEquals(List.of(new UseBottleCapPayload(SPARKY, UseMode.BOTTLE_CAP_MAX, null)), Game.sent());
        assertTrue(Game.texts().contains("Escolha o tipo de treino"));

        Game.click("Bottle Cap Max: 2");
        // Vee has every IV at 31, so the screen reports all at maximum and greys its confirm
        // button.
        Game.click("Vee");
        assertTrue(Game.texts().contains("Todos os IVs j\u00e1 est\u00e3o no m\u00e1ximo"));
        assertEquals(DISABLED, button("Confirmar Bottle Cap Max").color());
        clickButton("Confirmar Bottle Cap Max");
        // Still only Sparky's payload: the greyed button sent nothing.
        assertEquals(1, Game.sent().size());
    }

    @Test
    void secondOpenPayloadUpdatesScreenAndKeepsSelectionWhilePokemonStays() {
        class_310 client = Game.start();
        Game.deliver(open(5, 2));
        BottleCapClientScreen screen = (BottleCapClientScreen) client.field_1755;
        Game.click("Bottle Cap: 5");
        Game.click("Blaze");
        Game.click("Defence");

        // A second open payload with the same party reuses the same screen, updates the count and
        // keeps Blaze and Defence selected.
        Game.deliver(open(4, 2));
        assertSame(screen, client.field_1755);
        assertTrue(Game.texts().containsAll(List.of("Escolha o IV", "Blaze", "IV: Defence")));
        Game.click("Confirmar");
        assertEquals(List.of(new UseBottleCapPayload(BLAZE, UseMode.BOTTLE_CAP, BottleCapIvStat.DEFENCE)), Game.sent());

        Game.click("Bottle Cap: 4");
        Game.click("Blaze");
        // A party without Blaze: the selection is dropped and the screen returns to the first step
        // with the new count of 3.
        Game.deliver(new OpenBottleCapScreenPayload(3, 2, List.of(sparky())));
        assertSame(screen, client.field_1755);
        assertTrue(Game.texts().containsAll(List.of("Escolha o tipo de treino", "Bottle Cap: 3")));
    }

    @Test
    void backStepsOutAndARefusedUseClosesWithoutSending() {
        class_310 client = Game.start();
        Game.deliver(open(5, 2));
        Game.click("Bottle Cap: 5");
        Game.click("Sparky");
        Game.click("Attack");
        // Each Voltar steps back one view: IV to Pokémon, then Pokémon to training type.
        Game.click("Voltar");
        assertTrue(Game.texts().contains("Escolha o Pok\u00e9mon"));
        Game.click("Voltar");
        assertTrue(Game.texts().contains("Escolha o tipo de treino"));

        Game.click("Bottle Cap: 5");
        Game.click("Sparky");
        Game.click("Attack");
        // While the server accepts no Use payload, confirming closes the screen and sends nothing.
        // The flag goes back in finally so other tests can send.
        ClientPlayNetworking.setServerAccepts(UseBottleCapPayload.ID.id(), false);
        try {
            Game.click("Confirmar");
        } finally {
            ClientPlayNetworking.setServerAccepts(UseBottleCapPayload.ID.id(), true);
        }
        assertNull(client.field_1755);
        assertEquals(List.of(), Game.sent());
    }

    @Test
    void thumbnailsDrawKnownSpeciesWithAspectsOnlyWhenTheConfigTurnsThemOn() throws Exception {
        Game.start();
        // Only these two species are known; Eevee stays unknown, so Vee gets no portrait.
        PokemonSpecies.INSTANCE.add("pikachu");
        PokemonSpecies.INSTANCE.add("charmander");
        PokemonGuiUtilsKt.drawn().clear();
        Game.deliver(open(5, 2));
        Game.click("Bottle Cap: 5");
        assertEquals(List.of(), PokemonGuiUtilsKt.drawn());

        String saved = Files.readString(CONFIG);
        try {
            // A file with just this key; after load, the next frame draws portraits.
            Files.writeString(CONFIG, "{\"gui\": {\"useClientThumbnails\": true}}");
            BottleCapConfig.load();
            class_332.DrawnText sparky = Game.text("Sparky");
            List<PokemonGuiUtilsKt.DrawnProfile> drawn = List.copyOf(PokemonGuiUtilsKt.drawn());
            assertEquals(2, drawn.size()); // no portrait for the empty slot, nor for an unknown species (eevee)
            assertEquals("cobblemon:pikachu", drawn.get(0).species().toString());
            // Sparky's "male" aspect passes through. Blaze has no aspects but is shiny, so its set
            // is only "shiny".
            assertEquals(java.util.Set.of("male"), drawn.get(0).aspects());
            assertEquals(java.util.Set.of("shiny"), drawn.get(1).aspects());
            // The trailing 22 matches the half-size step the renderer adds to both x and y to
            // reach the square's centre.
            assertEquals(sparky.x() - 60 + 8 + 22, drawn.get(0).x());
            assertEquals(sparky.y() - 12 + 16 + 22, drawn.get(0).y());

            Game.click("Blaze");
            PokemonGuiUtilsKt.drawn().clear();
            Game.frame();
            // Once Blaze is chosen, only its portrait is drawn in the next frame.
            assertEquals(List.of("cobblemon:charmander"), PokemonGuiUtilsKt.drawn().stream().map(d -> d.species().toString()).toList());
        } finally {
            Files.writeString(CONFIG, saved);
            BottleCapConfig.load();
            PokemonGuiUtilsKt.drawn().clear();
        }
    }

    @Test
    void loadMigratesLegacyKeysClampsValuesResetsMissingFilesAndKeepsBrokenOnes() throws Exception {
        Game.start();
        String saved = Files.readString(CONFIG);
        try {
            // Old layout: top-level enabled, commandName and aliases, admin.permissionLevel,
            // craft.fragmentsPerBottleCap, and balances out of range.
            Files.writeString(CONFIG, """
                    {"enabled": false, "commandName": "bottlecap", "aliases": ["bottlecap"],
                     "admin": {"permissionLevel": 9}, "craft": {"fragmentsPerBottleCap": 0},
                     "balance": {"startingBottleCap": -5, "startingBottleCapMax": 3}}""");
            BottleCapConfig.load();
            BottleCapConfig.Data data = BottleCapConfig.get();
            // The legacy permission level 9 ends up as 4.
            assertEquals(new BottleCapConfig.Command(false, false, 4), data.command());
            // The legacy fragmentsPerBottleCap of 0 ends up as 1 on the Bottle Cap recipe.
            assertEquals(new BottleCapConfig.Recipe(true, 1, 1), data.craft().bottleCap());
            // The Max recipe, absent from the legacy file, keeps 81, the value the rewritten
            // default file holds.
            assertEquals(new BottleCapConfig.Recipe(true, 81, 1), data.craft().bottleCapMax());
            // A starting Bottle Cap count of -5 is raised to 0; the Max count of 3 is kept.
            assertEquals(new BottleCapConfig.Balance(0L, 3L, 0L, 0L), data.balance());
            JsonObject file = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
            assertEquals(4, file.getAsJsonObject("command").get("adminPermissionLevel").getAsInt());
            // The saved file drops every legacy key and stores the clamped 4 under the new key.
            assertFalse(file.has("enabled") || file.has("aliases") || file.has("admin"));
            assertFalse(file.getAsJsonObject("craft").has("fragmentsPerBottleCap"));

            Files.writeString(CONFIG, "{\"command\": {\"adminPermissionLevel\": -3}}");
            BottleCapConfig.load();
            // -3 becomes 0, and the two flags missing from this file come out true.
            assertEquals(new BottleCapConfig.Command(true, true, 0), BottleCapConfig.get().command());

            Files.writeString(CONFIG, "{ not json");
            BottleCapConfig.load();
            assertEquals(BottleCapConfig.Data.defaults().normalized(), BottleCapConfig.get());
            // On broken JSON, defaults are used in memory but the file is left as written.
            assertEquals("{ not json", Files.readString(CONFIG), "the broken file is kept for correction");

            Files.delete(CONFIG);
            BottleCapConfig.load();
            assertEquals(BottleCapConfig.Data.defaults().normalized(), BottleCapConfig.get());
            // A deleted file is written again, with the Max recipe's default 81 among its values.
            assertTrue(Files.readString(CONFIG).contains("\"fragmentsCost\": 81"));
        } finally {
            Files.writeString(CONFIG, saved);
            BottleCapConfig.load();
        }
    }

    // ---- helpers ----

    private static OpenBottleCapScreenPayload open(long bottleCaps, long bottleCapMaxes) {
        // Sparky sits at index 0; Blaze, a shiny level-50 Charmander, at 1; an empty slot with
        // null UUID and IV maps at 2; and Vee, all IVs 31, at 3. Blaze's two IV maps differ only
        // in Attack.
        return new OpenBottleCapScreenPayload(bottleCaps, bottleCapMaxes, List.of(
                sparky(),
                new PartySlot(1, BLAZE, "Blaze", "Charmander", 50, true, List.of(), ivs(31, 31, 20, 20, 20, 20), ivs(31, 10, 20, 20, 20, 20)),
                new PartySlot(2, null, "", "", 0, false, List.of(), null, null),
                new PartySlot(3, VEE, "Vee", "Eevee", 30, false, List.of(), ivs(31, 31, 31, 31, 31, 31), ivs(31, 31, 31, 31, 31, 31))));
    }

    private static PartySlot sparky() {
        return new PartySlot(0, SPARKY, "Sparky", "Pikachu", 12, false, List.of("male"), ivs(5, 6, 7, 8, 9, 10), ivs(5, 6, 7, 8, 9, 10));
    }

    /**
     * Filled in enum order, so the values map to HP, Attack, Defence, Special Attack, Special
     * Defence, Speed. Fewer than six values throws ArrayIndexOutOfBoundsException.
     */
    private static EnumMap<BottleCapIvStat, Integer> ivs(int... values) {
        EnumMap<BottleCapIvStat, Integer> ivs = new EnumMap<>(BottleCapIvStat.class);
        for (BottleCapIvStat stat : BottleCapIvStat.values()) ivs.put(stat, values[stat.ordinal()]);
        return ivs;
    }

    private static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new java.util.ArrayList<>();
        items.forEach(list::add);
        return list;
    }

    /** The button with this label (the last text drawn with it: buttons are drawn after the view's texts). */
    private static class_332.DrawnText button(String label) {
        List<class_332.DrawnText> texts = Game.frame().texts().stream().filter(t -> t.text().equals(label)).toList();
        assertFalse(texts.isEmpty(), "'" + label + "' is not drawn; drawn: " + Game.texts());
        return texts.get(texts.size() - 1);
    }

    private static void clickButton(String label) {
        class_332.DrawnText t = button(label);
        // Clicks one pixel inside the label's top-left corner, then ticks so the click is acted
        // on.
        class_310.method_1551().click(t.x() + 1, t.y() + 1);
        class_310.method_1551().tick();
    }
}
