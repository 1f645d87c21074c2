/*
 * Exercises the language picker. A delivered OpenLangPayload must open a LangScreen, and each test
 * then reads back what a rendered frame drew (texts, positions, scales, fills, textures) and which
 * payloads reached the server. Every test begins with Game.start, which clears the sent payloads,
 * so Game.sent() holds only what that test caused. Acceptance toggles are undone in finally blocks
 * because one started client serves every test in the run.
 */
package dev.calnerix.atranslate;

import dev.calnerix.atranslate.client.gui.LangScreen;
import dev.calnerix.atranslate.net.LangScreenPayloads.CardView;
import dev.calnerix.atranslate.net.LangScreenPayloads.HelloPayload;
import dev.calnerix.atranslate.net.LangScreenPayloads.OpenLangPayload;
import dev.calnerix.atranslate.net.LangScreenPayloads.SelectLangPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import testsupport.Game;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ATranslateTest {
    /**
     * Each card is an id, a name, a description, a button label and a flag. PT is the only card
     * flagged true, and the tests treat it as the current language: its button selects nothing and
     * its card gets no hover tint.
     */
    private static final CardView EN = new CardView("en_us", "English", "Play the game in English", "Choose", false);
    private static final CardView PT = new CardView("pt_br", "Portugues", "Jogue o jogo em portugues", "Atual", true);
    private static final CardView ES = new CardView("es_es", "Espanol", "Juega el juego en espanol", "Elegir", false);

    /**
     * Delivers the payload, which also runs one tick, then fails unless the open screen in
     * field_1755 is a LangScreen.
     */
    private static LangScreen open(String title, List<CardView> cards) {
        Game.deliver(new OpenLangPayload(title, cards));
        return assertInstanceOf(LangScreen.class, class_310.method_1551().field_1755);
    }

    /**
     * Press and release go straight to the screen, one pixel inside each text's origin, with no
     * tick between them. A press on one card can therefore be released over another, which
     * Game.click cannot do.
     */
    private static void pressAndRelease(LangScreen screen, class_332.DrawnText at, class_332.DrawnText to) {
        screen.method_25402(at.x() + 1, at.y() + 1, 0);
        screen.method_25406(to.x() + 1, to.y() + 1, 0);
    }

    @Test
    void joinSendsHelloOnlyWhenTheServerAcceptsIt() {
        class_310 client = Game.start();
        // Reconnecting forces a fresh join. Other payloads may go out on join, so only
        // HelloPayload ones are compared, and exactly one, with value 1, is expected.
        client.disconnect();
        client.connect();
        assertEquals(List.of(new HelloPayload(1)), Game.sent().stream().filter(p -> p instanceof HelloPayload).toList());

        // The raw list behind Game.sent() is cleared so the second join is judged alone.
        ClientPlayNetworking.sent().clear();
        ClientPlayNetworking.setServerAccepts(HelloPayload.ID.id(), false);
        try {
            client.disconnect();
            client.connect();
        } finally {
            ClientPlayNetworking.setServerAccepts(HelloPayload.ID.id(), true);
        }
        assertFalse(Game.sent().stream().anyMatch(p -> p instanceof HelloPayload));
    }

    @Test
    void openLangShowsThreeCardsAndOnlyAClickOnAnotherCardSelectsIt() throws Exception {
        class_310 client = Game.start();
        LangScreen screen = open("Pick a language", List.of(EN, PT, ES));
        assertEquals("Pick a language", screen.method_25440().getString());
        // Descriptions are checked as wrapped fragments, such as "Play the game" and "in English",
        // because no single drawn text holds a whole description.
        assertTrue(Game.texts().containsAll(List.of("English", "Play the game", "in English", "Choose",
                "Portugues", "Jogue o jogo", "em portugues", "Atual", "Espanol", "Juega el", "juego en", "espanol", "Elegir")));
        // Cards are placed left to right in payload order.
        assertTrue(Game.text("English").x() < Game.text("Portugues").x() && Game.text("Portugues").x() < Game.text("Espanol").x());
        assertTrue(Game.frame().textures().stream()
                .anyMatch(t -> t.texture().equals(class_2960.method_60655("a-translate", "textures/gui/lang_screen.png"))));
        assertFalse(Game.log().contains("Missing texture a-translate"));

        // Escape, the current card's button, and a press on English released over Elegir must all
        // leave the same screen open and send nothing.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        Game.click("Atual");
        pressAndRelease(screen, Game.text("English"), Game.text("Elegir"));
        assertSame(screen, client.field_1755);
        assertEquals(List.of(), Game.sent());

        Game.click("Elegir");
        // A full click on another card's button sends that card's id and closes the screen.
        assertEquals(List.of(new SelectLangPayload("es_es")), Game.sent());
        assertNull(client.field_1755);
    }

    @Test
    void choosingClosesTheScreenEvenWhenTheServerRefusesTheSelection() {
        class_310 client = Game.start();
        open("Pick a language", List.of(EN, PT, ES));
        ClientPlayNetworking.setServerAccepts(SelectLangPayload.ID.id(), false);
        try {
            Game.click("Choose");
        } finally {
            ClientPlayNetworking.setServerAccepts(SelectLangPayload.ID.id(), true);
        }
        // The screen still closes, though the refused payload never shows up in the sent list.
        assertNull(client.field_1755);
        assertEquals(List.of(), Game.sent());
    }

    @Test
    void payloadKeepsThreeCardsAndABlankTitleFallsBackToLanguage() {
        class_310 client = Game.start();
        CardView extra = new CardView("de_de", "Deutsch", "Spiel auf Deutsch", "Wahlen", false);
        // Four cards and a whitespace-only title are sent: only the first three cards are drawn,
        // and the title becomes "Language".
        LangScreen screen = open(" ", List.of(EN, PT, ES, extra));
        assertEquals("Language", screen.method_25440().getString());
        assertTrue(Game.texts().containsAll(List.of("English", "Portugues", "Espanol")));
        assertFalse(Game.texts().contains("Deutsch"));
        client.method_1507(null);
    }

    @Test
    void longTextShrinksToItsColumnButNotBelowSixTenths() {
        class_310 client = Game.start();
        open("t", List.of(new CardView("a", "Portugues (Brasil)", "", "Select", false),
                new CardView("b", "Portugues do Brasil completo", "", "Confirmar agora", false)));
        // Expected scales read as column width over text width. 82/108 ≈ 0.759 and 55/90 ≈ 0.611
        // stay above the 0.6 floor, the longer name would fall below it and is held at 0.6, and
        // "Select" fits at 1.
        assertEquals(82f / 108, Game.text("Portugues (Brasil)").scale(), 1e-4);
        assertEquals(55f / 90, Game.text("Confirmar agora").scale(), 1e-4);
        assertEquals(0.6f, Game.text("Portugues do Brasil completo").scale(), 1e-4);
        assertEquals(1f, Game.text("Select").scale());
        client.method_1507(null);
    }

    @Test
    void hoverTintsOnlyChoosableCardsAndTheCurrentCardIsOutlined() {
        class_310 client = Game.start();
        open("t", List.of(EN, PT));
        class_332.DrawnText en = Game.text("English");
        class_332.DrawnText pt = Game.text("Portugues");
        // Hovering English adds a 0x33FFFFFF fill. Hovering the current Portugues card must not
        // add one, but it does draw the 0x28FFFFFF and 0xFF7EE7E5 fills.
        assertTrue(fills(client.render(en.x() + 1, en.y() + 1)).contains(0x33FFFFFF));
        List<Integer> overCurrent = fills(client.render(pt.x() + 1, pt.y() + 1));
        assertFalse(overCurrent.contains(0x33FFFFFF));
        assertTrue(overCurrent.containsAll(List.of(0x28FFFFFF, 0xFF7EE7E5)));
        client.method_1507(null);
    }

    /**
     * Colors of the fill draws in draw order; every other kind of draw is dropped.
     */
    private static List<Integer> fills(class_332 frame) {
        return frame.drawn().stream().filter(d -> d instanceof class_332.DrawnFill)
                .map(d -> ((class_332.DrawnFill) d).color()).toList();
    }
}
