/*
 * Runs the cosmetics client in a started game. It checks entrypoint order and registrations, and
 * that /cosmetics opens the shop on the next free tick and requests it. It fills the shop from the
 * catalog, balance and ownership payloads, then covers selection, locked tiles, empty categories,
 * scrolling, buying, the head trinket renderer, category icon loading and the cache cleared on
 * disconnect. Helpers find the shop by its background texture and click at offsets from it. serve
 * sends the three answers the server gives to open_shop.
 */
package dev.calnerix.acosmeticos;

import dev.calnerix.acosmeticos.client.config.CategoryIconConfig;
import dev.calnerix.acosmeticos.client.render.CosmeticTrinketRenderer;
import dev.calnerix.acosmeticos.client.screen.CosmeticScreen;
import dev.calnerix.acosmeticos.cosmetic.CosmeticCategory;
import dev.calnerix.acosmeticos.cosmetic.CosmeticRarity;
import dev.calnerix.acosmeticos.cosmetic.CosmeticType;
import dev.calnerix.acosmeticos.net.payload.BalanceS2CPayload;
import dev.calnerix.acosmeticos.net.payload.CatalogEntry;
import dev.calnerix.acosmeticos.net.payload.CatalogS2CPayload;
import dev.calnerix.acosmeticos.net.payload.EquipC2SPayload;
import dev.calnerix.acosmeticos.net.payload.OpenShopC2SPayload;
import dev.calnerix.acosmeticos.net.payload.OwnershipS2CPayload;
import dev.calnerix.acosmeticos.net.payload.PurchaseC2SPayload;
import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.client.TrinketRenderer;
import dev.emi.trinkets.api.client.TrinketRendererRegistry;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_8710;
import net.minecraft.class_918;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testsupport.Game;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ACosmeticsTest {
    /**
     * CUSTOM_ICONS is written here before the class first loads and written back after the icon
     * test deletes and breaks it.
     */
    private static final Path ICONS = FabricLoader.getInstance().getConfigDir().resolve("a-cosmeticos/client/category_icons.json");
    /** The player's icon config: a custom weapon icon, a broken id for legs, no boots. */
    private static final String CUSTOM_ICONS = """
            {"weapon": "a-cosmeticos:cosmetic", "helmet": "minecraft:iron_helmet",
             "chest": "minecraft:iron_chestplate", "legs": "Not An Id!"}""";
    /**
     * Two back-worn swords in the weapon category, the frost one locked, and two helmet-category
     * items. Each modelData is distinct, so drawn models can be told apart.
     */
    private static final List<CatalogEntry> CATALOG = List.of(
            entry("flame_sword", "<red>Flame <bold>Sword</bold></red>", CosmeticType.BACK, CosmeticCategory.WEAPON, "minecraft:golden_sword", 101, false),
            entry("frost_sword", "<aqua>Frost Sword", CosmeticType.BACK, CosmeticCategory.WEAPON, "minecraft:golden_sword", 102, true),
            entry("halo", "<gold>Golden Halo</gold>", CosmeticType.HAT, CosmeticCategory.HELMET, "minecraft:iron_helmet", 7, false),
            entry("balloon", "Party Balloon", CosmeticType.BALLOON, CosmeticCategory.HELMET, "minecraft:iron_helmet", 8, false));

    @BeforeAll
    static void iconConfig() throws Exception {
        Game.start(); // the item is registered before the config names it
        Files.createDirectories(ICONS.getParent());
        Files.writeString(ICONS, CUSTOM_ICONS);
        // Passing true runs CategoryIconConfig's static initialisation now, with CUSTOM_ICONS
        // already on disk.
        Class.forName(CategoryIconConfig.class.getName(), true, ACosmeticsTest.class.getClassLoader());
    }

    private static CatalogEntry entry(String id, String name, CosmeticType type, CosmeticCategory category, String item,
                                      int modelData, boolean locked) {
        // Every entry shares rarity RARE, price 500, currency "credits" and the trailing flags;
        // only the passed fields differ.
        return new CatalogEntry(id, name, type, category, CosmeticRarity.RARE, 500, "credits", class_2960.method_60654(item),
                modelData, List.of(), true, false, locked, 0L);
    }

    /** The server's answer to open_shop: catalog, balance, ownership. */
    private static void serve(List<CatalogEntry> catalog, long balance) {
        Game.deliver(new CatalogS2CPayload(catalog));
        Game.deliver(new BalanceS2CPayload("credits", Map.of("credits", balance)));
        // The player owns halo and wears it in the hat slot.
        Game.deliver(new OwnershipS2CPayload(List.of("halo"), Map.of("hat", "halo")));
    }

    private static class_310 openShop() {
        class_310 client = Game.start();
        client.sendCommand("/cosmetics");
        // The command only queues the shop; this tick opens it.
        client.tick();
        return client;
    }

    /** Top-left of the shop's background. */
    private static class_332.DrawnTexture background(class_332 frame) {
        return frame.textures().stream().filter(t -> t.texture().equals(ACosmetics.id("textures/gui/cosmetics.png")))
                .findFirst().orElseThrow();
    }

    private static List<class_332.DrawnTexture> tiles(class_332 frame) {
        return frame.textures().stream().filter(t -> t.texture().method_12832().startsWith("textures/gui/slot_")).toList();
    }

    /** Items drawn between two x offsets from the background: 40-70 category column, 70-220 grid. */
    private static List<class_1799> items(class_332 frame, int from, int to) {
        int x = background(frame).x();
        // Keeps items whose x lies in [background x + from, background x + to).
        return frame.drawn().stream().filter(d -> d instanceof class_332.DrawnItem i && i.x() >= x + from && i.x() < x + to)
                .map(d -> ((class_332.DrawnItem) d).stack()).toList();
    }

    private static void clickTile(class_310 client, int index) {
        class_332.DrawnTexture tile = tiles(Game.frame()).get(index);
        // 14 px in from the tile's corner lands inside the tile.
        client.click(tile.x() + 14, tile.y() + 14);
    }

    /** The category squares stand at (45, 35 + 20 * index) on the background, 18 px wide. */
    private static void clickCategory(class_310 client, int index) {
        class_332.DrawnTexture bg = background(Game.frame());
        // +9 and +10 aim at the middle of the square. Index 2 is clicked at background x + 54, y +
        // 85.
        client.click(bg.x() + 45 + 9, bg.y() + 35 + 20 * index + 10);
    }

    private static void clickBackground(class_310 client, int dx, int dy) {
        class_332.DrawnTexture bg = background(Game.frame());
        client.click(bg.x() + dx, bg.y() + dy);
    }

    private static String modelOf(class_1799 stack) {
        class_9280 data = stack.method_57824(class_9334.field_49637);
        // Gives the item and the entry's model value, or "-" when absent, for example
        // "minecraft:golden_sword#101".
        return stack.method_7909() + "#" + (data == null ? "-" : data.value());
    }

    @Test
    void startRegistersItemPayloadsRendererReceiversAndCommand() {
        Game.start();
        List<String> started = KnotClient.startedEntrypoints();
        int common = started.indexOf("main com.velveno.core.VelveNoInit");
        int client = started.indexOf("client dev.calnerix.acosmeticos.ACosmeticsClient");
        // Both must have started, and the common entrypoint before the client one.
        assertTrue(common >= 0 && client > common, started.toString());

        assertSame(ACosmetics.COSMETIC_ITEM, class_7923.field_41178.method_10223(ACosmetics.id("cosmetic")));
        for (class_8710.class_9154<?> id : List.of(CatalogS2CPayload.ID, BalanceS2CPayload.ID, OwnershipS2CPayload.ID)) {
            assertNotNull(PayloadTypeRegistry.playS2C().codec(id), id.toString());
        }
        for (class_8710.class_9154<?> id : List.of(OpenShopC2SPayload.ID, PurchaseC2SPayload.ID, EquipC2SPayload.ID)) {
            assertNotNull(PayloadTypeRegistry.playC2S().codec(id), id.toString());
        }

        assertInstanceOf(CosmeticTrinketRenderer.class, TrinketRendererRegistry.getRenderer(ACosmetics.COSMETIC_ITEM).orElseThrow());
        List<class_8710.class_9154<?>> receivers = new ArrayList<>();
        ClientPlayNetworking.receivers().forEach(receivers::add);
        assertTrue(receivers.containsAll(List.of(CatalogS2CPayload.ID, BalanceS2CPayload.ID, OwnershipS2CPayload.ID)));
        assertNotNull(ClientCommandManager.getActiveDispatcher().getRoot().getChild("cosmetics").getChild("shop"));
    }

    @Test
    void cosmeticsCommandOpensTheShopAtTheNextFreeTickAndAsksForIt() {
        class_310 client = Game.start();
        client.sendCommand("/cosmetics");
        // Nothing opens at once. After the tick the shop is shown, one open_shop request is sent,
        // and no server command goes out.
        assertNull(client.field_1755);
        client.tick();
        assertInstanceOf(CosmeticScreen.class, client.field_1755);
        assertEquals(List.of(OpenShopC2SPayload.INSTANCE), Game.sent());
        assertEquals(List.of(), Game.commands());

        class_437 other = new class_437(class_2561.method_43470("Other")) {};
        client.method_1507(other);
        client.sendCommand("/cosmetics shop");
        client.tick();
        // While another screen is up, the queued open waits. After that screen closes, the next
        // tick opens the shop and sends a second request.
        assertSame(other, client.field_1755);
        client.method_1507(null);
        client.tick();
        assertInstanceOf(CosmeticScreen.class, client.field_1755);
        assertEquals(List.of(OpenShopC2SPayload.INSTANCE, OpenShopC2SPayload.INSTANCE), Game.sent());
        client.method_1507(null);
    }

    @Test
    void catalogBalanceAndOwnershipFillTheScreen() {
        class_310 client = openShop();
        serve(CATALOG, 1500);
        class_332 frame = Game.frame();
        assertTrue(Game.texts().contains("Balance: 1500 credits"));

        List<class_1799> icons = items(frame, 40, 70);
        // Four icons, not five. Boots has no entry in the custom file and its empty icon draws
        // nothing, while legs has an invalid id yet still shows an item.
        assertEquals(List.of(ACosmetics.COSMETIC_ITEM, class_1802.field_8743, class_1802.field_8523, class_1802.field_8077),
                icons.stream().map(class_1799::method_7909).toList());
        // The grid starts on the weapon category and shows both swords, the locked one included.
        assertEquals(List.of("minecraft:golden_sword#101", "minecraft:golden_sword#102"),
                items(frame, 70, 220).stream().map(ACosmeticsTest::modelOf).toList());

        class_332.DrawnTexture tile = tiles(frame).get(0);
        class_332.DrawnText name = client.render(tile.x() + 5, tile.y() + 5).texts().stream()
                .filter(t -> t.text().equals("Flame Sword")).findFirst().orElseThrow();
        // The name's tags become styled runs: the first run red, the second bold.
        assertEquals(0xFF5555, name.runs().get(0).rgb());
        assertEquals(Boolean.TRUE, name.runs().get(1).style().bold());
        client.method_1507(null);
    }

    @Test
    void lockedTilesStayUnselectedEmptyCategoriesSaySoAndTheWheelScrollsLongGrids() {
        class_310 client = openShop();
        List<CatalogEntry> catalog = new ArrayList<>(CATALOG);
        // 26 chest entries, more than the grid band holds.
        IntStream.range(0, 26).forEach(i -> catalog.add(entry("plate" + i, "Plate " + i, CosmeticType.BACK,
                CosmeticCategory.CHEST, "minecraft:iron_chestplate", i, false)));
        serve(catalog, 0);

        clickTile(client, 1);
        // Clicking the locked frost sword selects nothing: the first tile stays gray and the
        // locked one shows red.
        assertEquals(List.of("slot_gray", "slot_red"), tiles(Game.frame()).stream()
                .map(t -> t.texture().method_12832().substring("textures/gui/".length(), t.texture().method_12832().length() - 4)).toList());
        clickTile(client, 0);
        assertEquals(ACosmetics.id("textures/gui/slot_green.png"), tiles(Game.frame()).get(0).texture());

        // Category index 4 has no entries.
        clickCategory(client, 4);
        assertTrue(Game.texts().contains("Nothing here yet."));
        assertTrue(tiles(Game.frame()).isEmpty());

        clickCategory(client, 2);
        class_332.DrawnTexture first = tiles(Game.frame()).get(0);
        assertEquals(26, tiles(Game.frame()).size());
        client.scroll(first.x() + 5, first.y() + 5, -1);
        // Six rows of 30 px make 180 px of content in a 170 px band, leaving 10 px to scroll, so
        // one notch reaches the limit.
        assertEquals(first.y() - 10, tiles(Game.frame()).get(0).y()); // six rows of 30 in a 170 px band
        client.scroll(first.x() + 5, first.y() + 5, 1);
        assertEquals(first.y(), tiles(Game.frame()).get(0).y());
        client.method_1507(null);
    }

    @Test
    void buySendsThePurchaseOfTheSelectedCosmeticAndCancelCloses() {
        class_310 client = openShop();
        serve(CATALOG, 1500);
        // The offsets (259, 192) and (313, 192) from the background are Buy and Cancel. With
        // nothing selected, Buy sends nothing beyond the first open_shop.
        clickBackground(client, 259, 192); // Buy with nothing selected
        assertEquals(List.of(OpenShopC2SPayload.INSTANCE), Game.sent());

        clickCategory(client, 1);
        // Category 1 holds the helmet entries, and its tile 0 is the halo.
        clickTile(client, 0);
        assertTrue(Game.texts().contains("Golden Halo")); // the preview's name block, no tooltip at (0, 0)
        clickBackground(client, 259, 192);
        // The purchase carries the selected entry's id.
        assertEquals(new PurchaseC2SPayload("halo"), Game.sent().get(Game.sent().size() - 1));

        clickBackground(client, 313, 192);
        // Cancel closes the screen.
        assertNull(client.field_1755);
    }

    @Test
    void trinketRendererDrawsTheCatalogModelOnTheHead() {
        class_310 client = Game.start();
        serve(CATALOG, 0);
        TrinketRenderer renderer = TrinketRendererRegistry.getRenderer(ACosmetics.COSMETIC_ITEM).orElseThrow();
        class_572<class_1309> model = new class_572<>();
        model.field_3398.field_3656 = 4.2F; // the head lowered, as when sneaking
        List<class_918.RenderedItem> rendered = client.method_1480().rendered();
        rendered.clear();
        // Halo, an id missing from the catalog, the BALLOON-type balloon, and a stack with no id.
        // Only halo is rendered.
        for (String id : new String[] {"halo", "unknown", "balloon", null}) {
            class_1799 worn = new class_1799(ACosmetics.COSMETIC_ITEM);
            if (id != null) worn.method_57379(ACosmetics.COSMETIC_ID, id);
            renderer.render(worn, new SlotReference("head", "hat", 0), model, new class_4587(), new class_4597() {},
                    0xF000F0, client.field_1724, 0, 0, 0, 0, 0, 0);
        }

        assertEquals(1, rendered.size());
        class_918.RenderedItem halo = rendered.get(0);
        assertEquals("minecraft:iron_helmet#7", modelOf(halo.stack()));
        assertEquals(class_811.field_4316, halo.mode());
        // The origin follows the lowered head: 4.2 / 16 - 0.45 = -0.1875.
        assertEquals(4.2F / 16 - 0.45F, halo.origin().y, 1e-5);
        assertEquals(0.625F, halo.scale(), 1e-5);
    }

    @Test
    @SuppressWarnings("unchecked")
    void categoryIconsComeFromTheConfigFileTheDefaultOrTheBuiltIns() throws Exception {
        Method load = CategoryIconConfig.class.getDeclaredMethod("load");
        // load is private, so it is called by reflection to reread the file after each change.
        load.setAccessible(true);
        try {
            Map<String, class_1799> icons = (Map<String, class_1799>) load.invoke(null);
            assertSame(ACosmetics.COSMETIC_ITEM, icons.get("weapon").method_7909());
            assertSame(class_1802.field_8077, icons.get("legs").method_7909());
            // Weapon resolves to the mod's own item, and legs resolves to an item despite its
            // invalid id. Boots, absent from the file, gives an empty stack.
            assertTrue(CategoryIconConfig.icon("boots").method_7960());

            Files.delete(ICONS);
            icons = (Map<String, class_1799>) load.invoke(null);
            try (InputStream in = CategoryIconConfig.class.getResourceAsStream("/a-cosmeticos/default/client/category_icons.json")) {
                // With the file gone, load writes the bundled default file to the config path byte
                // for byte.
                assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), Files.readString(ICONS));
            }
            List<class_1792> builtIn = List.of(class_1802.field_8845, class_1802.field_8743, class_1802.field_8523,
                    class_1802.field_8396, class_1802.field_8660);
            // The five built-in items, in category order.
            assertEquals(builtIn, icons.values().stream().map(class_1799::method_7909).toList());

            Files.writeString(ICONS, "{\"weapon\": ");
            icons = (Map<String, class_1799>) load.invoke(null);
            // Truncated JSON: load falls back to the same built-ins and logs the read failure.
            assertEquals(builtIn, icons.values().stream().map(class_1799::method_7909).toList());
            assertTrue(Game.log().contains("Falha ao ler category_icons.json"));
        } finally {
            // Puts the custom file back for any later test.
            Files.writeString(ICONS, CUSTOM_ICONS);
        }
    }

    @Test
    void disconnectClearsTheClientCache() {
        class_310 client = Game.start();
        serve(CATALOG, 1500);
        client.disconnect();
        client.connect();
        client.sendCommand("/cosmetics");
        client.tick();
        List<String> texts = Game.texts();
        assertTrue(texts.contains("Balance: 0 credits"), texts.toString());
        assertTrue(texts.contains("Nothing here yet."));
        // After disconnect and reconnect, the balance reads 0 and the grid is empty, so the
        // catalog and balance from before were dropped.
        assertFalse(texts.contains("Balance: 1500 credits"));
        client.method_1507(null);
    }
}
