/*
 * Checks the tablet client in a started game. Both client entrypoints start, and the U key sends
 * the tablet command only in game, with no screen, while connected. The HUD draws its slot and the
 * bound key's name unless hidden. The open payload builds a screen of categories, commands and
 * lore that runs commands and toggles lore.
 */
package com.velveno.avalontablet;

import com.velveno.avalontablet.config.ModConfig;
import com.velveno.avalontablet.net.OpenTabletS2CPayload;
import com.velveno.avalontablet.screens.TabletHomeScreen;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import testsupport.Game;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AvalonTabletTest {
    @Test
    void startRunsBothClientEntrypoints() throws Exception {
        Game.start();
        assertTrue(KnotClient.startedEntrypoints().containsAll(List.of(
                "client com.calnerix.alendarios.client.ALendariosClient",
                "client com.velveno.avalontablet.AvalonTabletClient")));
        assertTrue(Game.log().contains("aLendarios client initialized"));
    }

    @Test
    void keyUSendsTabletOnlyInGameWithNoScreen() {
        class_310 client = Game.start();
        client.pressKey(GLFW.GLFW_KEY_U);
        client.tick();
        // One press and one tick give exactly one "tablet" command, sent without a slash.
        assertEquals(List.of("tablet"), Game.commands());

        client.method_1507(new TabletHomeScreen("home", new ModConfig(List.of())));
        client.pressKey(GLFW.GLFW_KEY_U);
        // The screen is closed before the tick, yet nothing is sent, so a press made over a screen
        // is dropped rather than queued.
        client.method_1507(null);
        client.tick();
        assertEquals(List.of("tablet"), Game.commands());

        client.disconnect();
        client.pressKey(GLFW.GLFW_KEY_U);
        client.tick();
        client.connect();
        // A press while disconnected is not sent, even after reconnecting.
        assertEquals(List.of(), Game.commands());
    }

    @Test
    void hudDrawsSlotAndKeyLabelUnlessHidden() {
        class_310 client = Game.start();
        class_332 frame = Game.frame();
        assertTrue(frame.textures().stream().anyMatch(t -> t.texture().equals(AvalonUtils.id("textures/gui/hud_slot_back.png"))));
        assertTrue(Game.texts().contains("U"));

        class_304 key = KeyBindingHelper.registered().stream()
                .filter(k -> k.method_1431().equals("key.atablet.open_tablet")).findFirst().orElseThrow();
        // Rebinding changes the drawn label to K; U is restored in finally for other tests.
        key.rebind(GLFW.GLFW_KEY_K);
        try {
            assertTrue(Game.texts().contains("K"));
        } finally {
            key.rebind(GLFW.GLFW_KEY_U);
        }

        client.field_1690.field_1842 = true;
        try {
            // With this option on, the frame draws nothing at all.
            assertTrue(Game.frame().drawn().isEmpty());
        } finally {
            client.field_1690.field_1842 = false;
        }
    }

    @Test
    void openTabletPayloadShowsCategoriesCommandsAndLore() {
        class_310 client = Game.start();
        ModConfig config = new ModConfig(List.of(
                new ModConfig.CommandCategory("Warps", List.of(
                        new ModConfig.CommandItem("Spawn", "/spawn"),
                        ModConfig.CommandItem.loreItem("Rules", List.of("&cNo griefing", "§aBe nice")))),
                new ModConfig.CommandCategory("Info", List.of(ModConfig.CommandItem.loreItem("Empty", List.of())))));

        Game.deliver(new OpenTabletS2CPayload(config));
        assertInstanceOf(TabletHomeScreen.class, client.field_1755);
        assertTrue(Game.texts().containsAll(List.of("Warps", "Info")));
        // Commands stay hidden until their category is clicked.
        assertFalse(Game.texts().contains("Spawn"));

        Game.click("Warps");
        Game.click("Spawn");
        assertEquals(List.of("spawn"), Game.commands());
        // Clicking a command sends it without the slash, and the screen stays open.
        assertInstanceOf(TabletHomeScreen.class, client.field_1755);

        Game.click("Rules");
        class_332.DrawnText rule = Game.text("No griefing");
        // Both "&c" and "§a" codes are applied, red 0xFF5555 and green 0x55FF55, and neither code
        // shows in the text.
        assertEquals(0xFF5555, rule.runs().get(0).rgb());
        assertEquals(0x55FF55, Game.text("Be nice").runs().get(0).rgb());
        Game.click("Rules");
        // A second click on the same lore item hides it again.
        assertFalse(Game.texts().contains("No griefing"));

        Game.click("Info");
        Game.click("Empty");
        assertTrue(Game.texts().contains("No description."));
        // A lore item with no lines shows "No description." and sends no command.
        assertEquals(List.of("spawn"), Game.commands());
    }
}
