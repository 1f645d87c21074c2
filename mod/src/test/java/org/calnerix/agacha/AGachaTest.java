/*
 * Drives the gacha menu screen through a 54-slot container filled as the server fills it: stacks
 * in fixed slots carry lore lines that the screen reads as season, time, balances, banners, rates,
 * content and reveal signals. Each test opens the container with a fresh sync id. It then checks
 * what a rendered frame drew (textures with exact bounds, texts, scaled items) and which slot
 * clicks field_1761 recorded. Banner images arrive through payloads and are registered under
 * samplemaker:dynamic/menu_banner_; a disconnect removes them, and without them BANNER_FALLBACK is
 * drawn.
 */
package org.calnerix.agacha;

import com.cobblemon.mod.common.item.PokemonItem;
import net.minecraft.class_1043;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3929;
import net.minecraft.class_636;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import org.calnerix.agacha.client.gui.AGachaMenuScreen;
import org.calnerix.agacha.client.gui.GachaTextures;
import org.calnerix.agacha.config.menu.MenuConfig;
import org.calnerix.agacha.network.AGachaBannerListPayload;
import org.calnerix.agacha.network.AGachaBannerListPayload.BannerEntry;
import org.calnerix.agacha.network.AGachaMenuConfigPayload;
import org.junit.jupiter.api.Test;
import testsupport.Game;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AGachaTest {
    /**
     * Container type handed to class_3929.open; opening it must show an AGachaMenuScreen.
     */
    private static final class_2960 MENU = class_2960.method_60655("gachadev", "agacha_menu");
    private static final class_2960 BANNER_FALLBACK = class_2960.method_60655("samplemaker", "textures/gui/gacha/banner_slot.png");
    /**
     * One shared PokemonItem. Content stacks built on it are the ones the history's second
     * category keeps.
     */
    private static final class_1792 POKEMON = new PokemonItem();
    // Window 480x270: the 382x236 layout starts at (49, 17), its HUD base at (66, 28).
    private static final int HX = 66, HY = 28;
    /**
     * Raised before each open and never reset, so every container in the run gets its own sync id,
     * which the recorded clicks must carry.
     */
    private static int syncId;

    /**
     * Sets the name only when one is given but always sets the lore, one text line per string, so
     * a call with no lore strings gives an empty lore list.
     */
    private static class_1799 stack(class_1792 item, String name, String... lore) {
        class_1799 stack = new class_1799(item);
        if (name != null) stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        stack.method_57379(class_9334.field_49632,
                new class_9290(Arrays.stream(lore).map(l -> (class_2561) class_2561.method_43470(l)).toList()));
        return stack;
    }

    /**
     * A nameless field_8077 stack whose lore lines are the data the screen reads.
     */
    private static class_1799 signal(String... lore) {
        return stack(class_1802.field_8077, null, lore);
    }

    /** The server's menu: season, time and banner in 2, balances in 3 and 5, description in 8, rates in 11/12, banners in 10/19/28, content. */
    private static Map<Integer, class_1799> menu() {
        Map<Integer, class_1799> slots = new HashMap<>();
        // Slot 2 lore holds the title, the remaining time and the active banner id, which matches
        // one of the banner slots 10, 19 and 28.
        slots.put(2, signal("Banner Aurora (Sazonal)", "3D 4H", "aurora"));
        slots.put(3, signal("$1500 moedas"));
        slots.put(5, signal("$30 tickets"));
        slots.put(8, signal("Uma temporada de luzes no ceu"));
        // Slot 17 holds a second description line, shown under DETALHES with slot 8's.
        slots.put(17, signal("Garantia no 90"));
        slots.put(11, signal("1.20%"));
        slots.put(12, signal("0.60%"));
        slots.put(10, signal("aurora"));
        slots.put(19, signal("nebula"));
        slots.put(28, signal("cometa"));
        // Content goes in slots 20-26 and 29-30, and the lore is the tier 5 - i % 5. That gives
        // Pikachu 5, Master Ball 4, Eevee 3, Rare Candy 2, Exp Candy 1, Dratini 5, Nugget 4, Pearl
        // 3 and Snorlax 2. The four Pokémon names are built on POKEMON and the rest on field_8137.
        String[] names = {"Pikachu", "Master Ball", "Eevee", "Rare Candy", "Exp Candy", "Dratini", "Nugget", "Pearl", "Snorlax"};
        int[] at = {20, 21, 22, 23, 24, 25, 26, 29, 30};
        for (int i = 0; i < names.length; i++) {
            boolean pokemon = List.of("Pikachu", "Eevee", "Dratini", "Snorlax").contains(names[i]);
            slots.put(at[i], stack(pokemon ? POKEMON : class_1802.field_8137, names[i], String.valueOf(5 - i % 5)));
        }
        // A stack named "----" in slot 31, which the history must leave out.
        slots.put(31, stack(class_1802.field_8077, "----"));
        return slots;
    }

    /** The server opens the gacha container and fills its 54 slots. */
    private static class_1703 open(Map<Integer, class_1799> slots) {
        class_1703 handler = class_3929.open(MENU, ++syncId, class_2561.method_43470("Gacha"));
        // Every slot is written, empty where the map has none, so nothing from an earlier open
        // stays behind.
        for (int i = 0; i < 54; i++) handler.setSlot(i, slots.getOrDefault(i, class_1799.field_8037));
        assertInstanceOf(AGachaMenuScreen.class, class_310.method_1551().field_1755);
        return handler;
    }

    /** A click at a point of the HUD (coordinates as the menu config gives them). */
    private static void clickHud(int x, int y) {
        // Adds the HUD base, so callers pass coordinates in the menu config's frame; for example,
        // (192 + 29, 20 + 14) lands at window (287, 62).
        class_310.method_1551().click(HX + x, HY + y);
    }

    private static List<Integer> slotClicks() {
        // Slot ids of the recorded clicks, oldest first. Tests clear the record before opening so
        // the list starts empty.
        return class_310.method_1551().field_1761.clicks().stream().map(class_636.SlotClick::slotId).toList();
    }

    private static boolean drawnAt(class_332 frame, class_2960 id, int x, int y, int w, int h) {
        // Id, position and size must all match exactly, so the same texture drawn elsewhere or at
        // another size does not count.
        return frame.textures().stream().anyMatch(t -> t.texture().equals(id) && t.x() == x && t.y() == y
                && t.width() == w && t.height() == h);
    }

    private static List<class_332.DrawnTexture> drawn(class_332 frame, class_2960... ids) {
        List<class_2960> wanted = List.of(ids);
        // Textures drawn with any of the given ids, kept in draw order so tests can compare
        // sequences.
        return frame.textures().stream().filter(t -> wanted.contains(t.texture())).toList();
    }

    private static byte[] png(int w, int h) throws Exception {
        // Encodes a blank ARGB image of the given size, which yields valid PNG bytes with those
        // dimensions.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static class_2960 dynamic(String path) {
        // Banner list textures add _big or _small to this path, while the menu config registers
        // under the bare banner id.
        return class_2960.method_60655("samplemaker", "dynamic/menu_banner_" + path);
    }

    private static void size(class_2960 id, int w, int h) {
        // The texture must be a class_1043. Width and height are compared as one "WxH" string so a
        // failure shows both.
        class_1043 texture = assertInstanceOf(class_1043.class, class_310.method_1551().method_1531().texture(id), id.toString());
        assertEquals(w + "x" + h, texture.method_4525().method_4307() + "x" + texture.method_4525().method_4323());
    }

    @Test
    void serverOpenedMenuShowsSeasonTimeBalancesBannerAndSelector() throws Exception {
        class_310 client = Game.start();
        class_1703 handler = open(menu());
        // Signals are reduced for display: "Banner Aurora (Sazonal)" shows as AURORA, "$1500
        // moedas" as 1500 and "$30 tickets" as 30.
        assertTrue(Game.texts().containsAll(List.of("TEMPORADA", "AURORA", "TEMPO RESTANTE", "3D 4H", "1500", "30",
                "ORAR 1X", "ORAR 10X", "DETALHES", "HISTORICO")));
        class_332 frame = Game.frame();
        assertTrue(drawnAt(frame, GachaTextures.LAYOUT_MAIN, 49, 17, 382, 236));
        // No banner images were sent, so the fallback fills the big banner, the 60x30 active
        // thumbnail and each 58x29 selector thumb.
        assertTrue(drawnAt(frame, BANNER_FALLBACK, HX + 134, HY + 54, 185, 112), "banner");
        assertTrue(drawnAt(frame, BANNER_FALLBACK, HX + 24, HY + 20, 60, 30), "active banner thumbnail");
        // Selector thumbs sit 60 apart at HUD x 192, 252 and 312, one per banner slot.
        for (int x : new int[] {192, 252, 312}) assertTrue(drawnAt(frame, BANNER_FALLBACK, HX + x, HY + 20, 58, 29), "thumb " + x);
        assertFalse(Game.log().contains("Missing texture gachamod") || Game.log().contains("Missing texture samplemaker"));

        // With slots 19 and 28 emptied only one banner is left, and no selector is drawn.
        handler.setSlot(19, class_1799.field_8037);
        handler.setSlot(28, class_1799.field_8037);
        assertFalse(drawnAt(Game.frame(), BANNER_FALLBACK, HX + 192, HY + 20, 58, 29), "one banner: no selector");
        client.method_1507(null);
    }

    @Test
    void buttonsSendTheirSlotsAndDetailsAndHistoryShowTheirViews() {
        class_310 client = Game.start();
        client.field_1761.clicks().clear();
        class_1703 handler = open(menu());
        // Each target is clicked inside its bounds, such as a 58x29 thumb at (192, 20) near its
        // middle. The seven clicks must send slots 48, 49, 10, 19, 28, 37 and 45 in that order.
        clickHud(218 + 29, 173 + 14);
        clickHud(270 + 29, 173 + 14);
        clickHud(192 + 29, 20 + 14);
        clickHud(252 + 29, 20 + 14);
        clickHud(312 + 29, 20 + 14);
        clickHud(182 + 4, 25 + 5);
        clickHud(372 + 4, 25 + 5);
        assertEquals(List.of(48, 49, 10, 19, 28, 37, 45), slotClicks());
        assertTrue(client.field_1761.clicks().stream().allMatch(c -> c.syncId() == handler.field_7763));

        clickHud(19 + 24, 182 + 6); // DETALHES: the description tab first
        // DETALHES sends slot 9 as the eighth click and replaces the main HUD, so ORAR 1X is gone.
        assertEquals(9, slotClicks().get(7));
        assertTrue(Game.texts().containsAll(List.of("DETALHES DA ORACAO", "Uma temporada de luzes no ceu", "Garantia no 90",
                "ITENS PROMOCIONAIS", "DESCRICAO DETALHADA", "LISTA")));
        assertFalse(Game.texts().contains("ORAR 1X"));
        // This tab shows the first six content stacks with icons at 1.5 scale, the rates as
        // PROBABILIDADE DE DROPS lines, and one tier-5 and one tier-4 star strip.
        clickHud(19 + 57, 179 + 5);
        class_332 promo = Game.frame();
        assertTrue(promo.texts().stream().map(class_332.DrawnText::text).toList()
                .containsAll(List.of("PROBABILIDADE DE DROPS: 0.60%", "PROBABILIDADE DE DROPS: 1.20%", "NVL 1")));
        assertEquals(1, drawn(promo, GachaTextures.STARS_5).size());
        assertEquals(1, drawn(promo, GachaTextures.STARS_4).size());
        assertEquals(List.of("Pikachu", "Master Ball", "Eevee", "Rare Candy", "Exp Candy", "Dratini"), promo.items().stream()
                .map(i -> i.stack().method_57824(class_9334.field_49631).getString()).toList());
        assertEquals(1.5f, promo.items().get(0).scale(), 1e-4);
        // LISTA shows all content under POKEMON and ITEM, with both rates joined into one line.
        clickHud(258 + 17, 179 + 5);
        assertTrue(Game.texts().containsAll(List.of("LISTA DE ITENS DA ORACAO", "PROBABILIDADE DE DROPS: T4: 1.20% | T5+: 0.60%",
                "POKEMON", "ITEM", "Pikachu", "Master Ball", "Snorlax")));
        // (305, 26) leads back to the main HUD.
        clickHud(305 + 4, 26 + 4);
        assertTrue(Game.texts().contains("ORAR 1X"));

        clickHud(77 + 24, 182 + 6); // HISTORICO: 7 rows a page, markers left out, filter by category
        // HISTORICO sends slot 27 as the ninth click.
        assertEquals(27, slotClicks().get(8));
        // Page 1 holds seven rows, slots 20 to 26, so Pearl and Snorlax fall to page 2; the "----"
        // stack is on neither page.
        List<String> page1 = Game.texts();
        assertTrue(page1.containsAll(List.of("HISTORICO DE ORACOES", "TIPO DE ORACAO", "CATEGORIA 1", "Pikachu", "Nugget")));
        assertFalse(page1.contains("Pearl") || page1.contains("----"));
        clickHud(175 + 72, 163 + 7);
        assertTrue(Game.texts().containsAll(List.of("Pearl", "Snorlax")));
        assertFalse(Game.texts().contains("Pikachu"));
        clickHud(85 + 30, 179 + 13 + 9 + 2); // CATEGORIA 2: Pokémon only, back to page 1
        // With the filter on, all four Pokémon fit on page 1.
        List<String> pokemon = Game.texts();
        assertTrue(pokemon.containsAll(List.of("Pikachu", "Eevee", "Dratini", "Snorlax")));
        assertFalse(pokemon.contains("Master Ball"));
        clickHud(305 + 4, 26 + 4);
        assertTrue(Game.texts().contains("ORAR 1X"));
        // Switching tabs, paging, filtering and going back added no slot clicks, so the count is
        // still nine.
        assertEquals(9, slotClicks().size());
        client.method_1507(null);
    }

    @Test
    void netherStarSignalRevealsCardsUntilClickedAndAClickSendsRefresh() {
        class_310 client = Game.start();
        client.field_1761.clicks().clear();
        Map<Integer, class_1799> slots = menu();
        slots.put(1, stack(class_1802.field_8137, null, "3"));
        // Slot 1 lore "3" reveals three cards from the first content slots. Their frames follow
        // the tiers of Pikachu, Master Ball and Eevee: 5, 4 and 3.
        class_1703 handler = open(slots);
        class_332 frame = Game.frame();
        List<class_332.DrawnTexture> frames = drawn(frame, GachaTextures.TIER_FRAME_1, GachaTextures.TIER_FRAME_2,
                GachaTextures.TIER_FRAME_3, GachaTextures.TIER_FRAME_4, GachaTextures.TIER_FRAME_5);
        assertEquals(List.of(GachaTextures.TIER_FRAME_5, GachaTextures.TIER_FRAME_4, GachaTextures.TIER_FRAME_3),
                frames.stream().map(class_332.DrawnTexture::texture).toList());
        // Every frame draws the same 65x125 region at (17, 34) of a 100x174 texture, placed inside
        // the 270-high window.
        for (class_332.DrawnTexture card : frames) {
            assertEquals(List.of(17f, 34f, 65, 125, 100, 174), List.of(card.u(), card.v(), card.regionWidth(),
                    card.regionHeight(), card.textureWidth(), card.textureHeight()));
            assertTrue(card.width() > 0 && card.height() > card.width() && card.y() > 0 && card.y() + card.height() < 270,
                    "card inside the screen: " + card);
        }
        // Only the three card items are drawn at a scale above 1.
        assertEquals(3, frame.items().stream().filter(i -> i.scale() > 1f).count(), "card items");

        // A click at the window's middle sends slot 53 and hides the cards even though slot 1
        // still holds the signal.
        client.click(240, 130);
        assertEquals(List.of(53), slotClicks());
        assertTrue(drawn(Game.frame(), GachaTextures.TIER_FRAME_5).isEmpty(), "closed while the signal stays");
        handler.setSlot(1, class_1799.field_8037);
        // A frame is rendered with slot 1 empty, so the screen sees the signal gone before a new
        // one arrives.
        Game.frame();
        handler.setSlot(1, stack(class_1802.field_8137, null, "1"));
        assertEquals(1, drawn(Game.frame(), GachaTextures.TIER_FRAME_5).size(), "a new signal reveals again");
        client.method_1507(null);
    }

    @Test
    void menuConfigPayloadChangesTextPositionAndTheActiveBannerTexture() throws Exception {
        class_310 client = Game.start();
        open(menu());
        int defaultY = Game.text("AURORA").y();
        Map<String, MenuConfig.Position> positions = Map.of("season_name", new MenuConfig.Position(12, 100, 102, 0));
        // The config overrides the season_name position and the btn_pull_one label: AURORA moves
        // down 28 pixels and ORAR 1X becomes GIRAR 1X.
        Game.deliver(new AGachaMenuConfigPayload(new MenuConfig("aurora", positions, Map.of("btn_pull_one", "GIRAR 1X")),
                png(370, 224)));
        assertEquals(defaultY + 28, Game.text("AURORA").y());
        assertTrue(Game.texts().contains("GIRAR 1X"));
        assertFalse(Game.texts().contains("ORAR 1X"));
        // The 370x224 image becomes the active banner, registered at 185x112 under the bare banner
        // id.
        assertTrue(drawnAt(Game.frame(), dynamic("aurora"), HX + 134, HY + 54, 185, 112));
        size(dynamic("aurora"), 185, 112);

        client.disconnect(); // back to the built-in menu
        client.connect();
        open(menu());
        // After reconnecting, the default position and the fallback banner return.
        assertEquals(defaultY, Game.text("AURORA").y());
        assertTrue(drawnAt(Game.frame(), BANNER_FALLBACK, HX + 134, HY + 54, 185, 112));
        client.method_1507(null);
    }

    @Test
    void bannerListRegistersBigAndSmallTexturesShownAsThumbnailsUntilDisconnect() throws Exception {
        class_310 client = Game.start();
        // Each entry registers a 185x112 big and a 58x29 small texture whatever the source size,
        // and "Cometa Azul" becomes cometa_azul.
        Game.deliver(new AGachaBannerListPayload(List.of(new BannerEntry("aurora", png(370, 224)),
                new BannerEntry("nebula", png(100, 40)), new BannerEntry("Cometa Azul", png(58, 29)))));
        for (String id : List.of("aurora", "nebula", "cometa_azul")) {
            size(dynamic(id + "_big"), 185, 112);
            size(dynamic(id + "_small"), 58, 29);
        }
        Map<Integer, class_1799> slots = menu();
        // Slot 28 names the banner in display form, yet its thumb still resolves to
        // cometa_azul_small.
        slots.put(28, signal("Cometa Azul"));
        open(slots);
        class_332 frame = Game.frame();
        assertTrue(drawnAt(frame, dynamic("aurora_big"), HX + 134, HY + 54, 185, 112));
        // The active banner's small texture serves both the 60x30 thumbnail and the 58x29 selector
        // thumb.
        assertTrue(drawnAt(frame, dynamic("aurora_small"), HX + 24, HY + 20, 60, 30));
        assertTrue(drawnAt(frame, dynamic("aurora_small"), HX + 192, HY + 20, 58, 29));
        assertTrue(drawnAt(frame, dynamic("nebula_small"), HX + 252, HY + 20, 58, 29));
        assertTrue(drawnAt(frame, dynamic("cometa_azul_small"), HX + 312, HY + 20, 58, 29));

        client.disconnect();
        client.connect();
        // Disconnecting unregisters the banner textures, and the selector falls back.
        assertNull(client.method_1531().texture(dynamic("aurora_big")));
        assertNull(client.method_1531().texture(dynamic("nebula_small")));
        open(slots);
        assertTrue(drawnAt(Game.frame(), BANNER_FALLBACK, HX + 252, HY + 20, 58, 29));
        client.method_1507(null);
    }

    @Test
    void signalTextsAreCompactedAndTimeHasItsTwoSpecialValues() {
        class_310 client = Game.start();
        Map<Integer, class_1799> slots = menu();
        slots.put(2, signal("Auto: Banner Constelacoes Perdidas (Evento)", "0M", "aurora"));
        slots.put(3, signal("$ 2500"));
        class_1703 handler = open(slots);
        // The long title is stripped and cut to CONSTELACOES P, time "0M" shows as ENCERRADO, and
        // "$ 2500" loses its sign and space.
        assertTrue(Game.texts().containsAll(List.of("CONSTELACOES P", "ENCERRADO", "2500")));
        handler.setSlot(2, signal("Aurora", "", "aurora"));
        // An empty time line shows SEM LIMITE.
        assertTrue(Game.texts().containsAll(List.of("AURORA", "SEM LIMITE")));
        client.method_1507(null);
    }

    @Test
    void bannerListSkipsBrokenImagesAndReplacesThePreviousList() throws Exception {
        class_310 client = Game.start();
        Game.deliver(new AGachaBannerListPayload(List.of(new BannerEntry("old", png(58, 29)))));
        assertNotNull(client.method_1531().texture(dynamic("old_small")));
        // A new list drops the previous textures. Garbage bytes and an empty array register
        // nothing, while the valid entries still register.
        Game.deliver(new AGachaBannerListPayload(List.of(new BannerEntry("broken", new byte[] {1, 2, 3}),
                new BannerEntry("empty", new byte[0]), new BannerEntry("good", png(58, 29)), new BannerEntry("Estação", png(58, 29)))));
        assertNull(client.method_1531().texture(dynamic("old_small")));
        assertNull(client.method_1531().texture(dynamic("broken_big")));
        assertNull(client.method_1531().texture(dynamic("empty_big")));
        size(dynamic("good_big"), 185, 112);
        // Each of the two accented letters in Estação becomes an underscore.
        size(dynamic("esta__o_small"), 58, 29);
        // Reconnecting clears this test's textures before the next test runs.
        client.disconnect();
        client.connect();
    }

    @Test
    void historyWithNothingToShowSaysSoAndRevealCountIsCappedToTheContentSlots() {
        class_310 client = Game.start();
        Map<Integer, class_1799> slots = menu();
        slots.keySet().removeIf(i -> i >= 20);
        class_1703 handler = open(slots);
        clickHud(77 + 24, 182 + 6);
        // With no slot from 20 up there is no content, so the history shows NAO HA DADOS.
        assertTrue(Game.texts().contains("NAO HA DADOS"));
        clickHud(305 + 4, 26 + 4);

        // Fills columns 2-8 of slots 20-44, which is rows 20-26, 29-35 and 38-44: 21 slots. Slots
        // 28 and 37 are in column 1 and are skipped.
        for (int i = 0; i < 54; i++) if (i >= 20 && i % 9 >= 2 && i < 45) handler.setSlot(i, stack(class_1802.field_8137, "x", "x"));
        // A reveal count of 99 over stacks whose tier lore is "x" gives 21 cards, all with tier-1
        // frames.
        handler.setSlot(1, stack(class_1802.field_8137, null, "99"));
        List<class_332.DrawnTexture> cards = drawn(Game.frame(), GachaTextures.TIER_FRAME_1);
        assertEquals(21, cards.size(), "bad tier lore counts as tier 1; at most 21 cards");
        client.method_1507(null);
    }
}
