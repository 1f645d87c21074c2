/*
 * Drives the shop client end to end through a test game harness. Each test starts the game, feeds
 * server payloads in with Game.deliver, and acts through text clicks, design-space clicks, key
 * presses and typed text. It then checks the drawn frame and the payloads recorded as sent. State
 * is shared through the client singleton, ClientShopState.INSTANCE and per-id server-accept flags,
 * and leaveAsFound resets these after every test so no test depends on another's leftovers.
 * Helpers build catalogs from three fixed products, map the shop's design coordinates to screen
 * pixels through UiScale, and read totals and cart quantities back off a frame by their position.
 */
package dev.calnerix.ashop;

import dev.calnerix.ashop.client.ClientShopState;
import dev.calnerix.ashop.client.DocumentEntryScreen;
import dev.calnerix.ashop.client.ShopScreen;
import dev.calnerix.ashop.client.ui.UiScale;
import dev.calnerix.ashop.protocol.AShopPayloads;
import dev.calnerix.ashop.protocol.BuyCartPayload;
import dev.calnerix.ashop.protocol.CancelPayload;
import dev.calnerix.ashop.protocol.CategoryView;
import dev.calnerix.ashop.protocol.ChargeKind;
import dev.calnerix.ashop.protocol.ChargeLabelKeys;
import dev.calnerix.ashop.protocol.ChargeLabels;
import dev.calnerix.ashop.protocol.ChargePayload;
import dev.calnerix.ashop.protocol.ChargeView;
import dev.calnerix.ashop.protocol.CloseShopPayload;
import dev.calnerix.ashop.protocol.DocumentRequiredPayload;
import dev.calnerix.ashop.protocol.DocumentResultPayload;
import dev.calnerix.ashop.protocol.DonorEntryView;
import dev.calnerix.ashop.protocol.HelloPayload;
import dev.calnerix.ashop.protocol.NoticePayload;
import dev.calnerix.ashop.protocol.NoticeSeverity;
import dev.calnerix.ashop.protocol.PaymentMethod;
import dev.calnerix.ashop.protocol.PaymentMethodView;
import dev.calnerix.ashop.protocol.ShopEntryView;
import dev.calnerix.ashop.protocol.ShopLabelKeys;
import dev.calnerix.ashop.protocol.ShopLabels;
import dev.calnerix.ashop.protocol.ShopPayload;
import dev.calnerix.ashop.protocol.StatusPayload;
import dev.calnerix.ashop.protocol.StatusView;
import dev.calnerix.ashop.protocol.SubmitDocumentPayload;
import dev.calnerix.ashop.protocol.TopDonatorSkinPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_8685;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import testsupport.Game;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Fixtures and tests for the shop's home, category, product, cart, confirm, document and charge
 * pages, plus the key binding, HUD slot and top-donator skin.
 */
class AShopTest {
    /**
     * As the tests use them, the second argument marks a method available and the fourth marks it
     * preferred; PIX is the preferred method in the full catalog.
     */
    private static final PaymentMethodView PIX = new PaymentMethodView(PaymentMethod.PIX, true, null, true);
    private static final PaymentMethodView CARD = new PaymentMethodView(PaymentMethod.CARD, true, null, false);
    /**
     * The two ints are the PIX and card prices in cents: 5000 shows as "R$ 50,00", and 1000 shows
     * as "$10.00" in the card-only test; the two trailing nulls mean no promo.
     */
    private static final ShopEntryView VIP = new ShopEntryView("vip_gold", "VIP Gold", "R$ 50,00",
            List.of("Gold rank for thirty days."), "vips", 5000, 1000, "minecraft:paper", null, null);
    /**
     * A promo product: the current prices are 1500 and 300, and the trailing 2000 and 400 are the
     * old prices, drawn as a struck-through "R$ 20,00"; "chaves" puts it in the category labelled
     * "Keys".
     */
    private static final ShopEntryView RARE = new ShopEntryView("key_rare", "Rare Key", "R$ 15,00",
            List.of("Opens a rare crate.", "Promo this week."), "chaves", 1500, 300,
            "ashop:textures/categories/chaves.png", 2000, 400);
    /**
     * A plain product in the same category, with no old prices, so its price is drawn in the
     * normal color.
     */
    private static final ShopEntryView EPIC = new ShopEntryView("key_epic", "Epic Key", "R$ 30,00",
            List.of("Opens an epic crate."), "chaves", 3000, 600, "minecraft:paper", null, null);

    /**
     * Runs after every test, so a test that switches off server acceptance or leaves a cart behind
     * does not affect the next one.
     */
    @AfterEach
    void leaveAsFound() {
        class_310 client = class_310.method_1551();
        client.method_1507(null);
        ClientShopState.INSTANCE.clear();
        // These ids are the ones the tests switch off; without this reset a later hello, buy or
        // close would silently not be sent.
        for (var id : List.of(HelloPayload.Companion.getID(), BuyCartPayload.Companion.getID(), CloseShopPayload.Companion.getID())) {
            ClientPlayNetworking.setServerAccepts(id.id(), true);
        }
    }

    // ---- jobs ----

    @Test
    void joinSendsHelloWithProtocolSixOnlyWhenTheServerAcceptsIt() {
        // Reconnecting runs the join path again; while the server refuses the hello id, nothing
        // may be sent.
        class_310 client = Game.start();
        ClientPlayNetworking.setServerAccepts(HelloPayload.Companion.getID().id(), false);
        client.disconnect();
        client.connect();
        assertTrue(sent(HelloPayload.class).isEmpty());

        ClientPlayNetworking.setServerAccepts(HelloPayload.Companion.getID().id(), true);
        client.disconnect();
        client.connect();
        // Once the id is accepted, exactly one hello goes out, carrying protocol version 6.
        assertEquals(List.of(6), sent(HelloPayload.class).stream().map(HelloPayload::getProtocolVersion).toList());
    }

    @Test
    void keyYSendsComprasWithNoScreenOpenAndHudDrawsTheSlotWithTheKey() {
        // Before any shop is open, the HUD draws the slot background, the shop icon and an opaque
        // white "Y".
        class_310 client = Game.start();
        class_332 hud = Game.frame();
        assertTrue(hud.textures().stream().anyMatch(t -> t.texture().toString().equals("ashop:textures/gui/hud_slot_back.png")));
        assertTrue(hud.textures().stream().anyMatch(t -> t.texture().toString().equals("ashop:textures/gui/hotbar_shop_icon.png")));
        assertTrue(hud.texts().stream().anyMatch(t -> t.text().equals("Y") && t.color() == 0xFFFFFFFF));

        // With no screen open, the key sends the "compras" command on the next tick.
        client.pressKey(GLFW.GLFW_KEY_Y);
        client.tick();
        assertEquals(List.of("compras"), Game.commands());

        // Once a shop screen is open, pressing Y again adds nothing, so the command list still
        // holds the single earlier entry.
        Game.deliver(shop(List.of(VIP), List.of(PIX)));
        client.pressKey(GLFW.GLFW_KEY_Y);
        client.tick();
        assertEquals(List.of("compras"), Game.commands());
    }

    @Test
    void shopPayloadOpensHomeWithCategoriesRecommendedTopDonatorAndRecentBuyers() {
        class_310 client = Game.start();
        // Registers a blank 64x64 texture as the first recent buyer's skin and puts that player in
        // the player list, so the home page can draw his head from it.
        class_2960 notchSkin = client.field_1764.method_4617("notch_skin", new class_1043(64, 64, false));
        client.method_1562().playerList().put("Notch", new class_640(null,
                new class_8685(notchSkin, null, null, null, class_8685.class_7920.field_41123, false)));
        // The finally block removes the player entry and the texture again, because both live on
        // the shared client.
        try {
            Game.deliver(fullShop());
            assertInstanceOf(ShopScreen.class, client.field_1755);
            class_332 home = Game.frame();
            assertTrue(home.textures().stream().anyMatch(t -> t.texture().toString().equals("ashop:textures/gui/shop_home.png")));
            List<String> texts = texts(home);
            assertTrue(texts.containsAll(List.of("Categories", "Recommended", "Top donator", "Recent buyers")));
            assertTrue(texts.containsAll(List.of("VIPs", "Keys")), texts.toString());
            assertTrue(home.textures().stream().anyMatch(t -> t.texture().toString().equals("ashop:textures/categories/vips.png")));
            // Recommended cards rotate by the donor count (2): Epic Key, VIP Gold, Rare Key, priced in R$ (PIX preferred).
            assertTrue(texts.containsAll(List.of("Epic Key", "VIP Gold", "Rare Key", "R$ 30,00", "R$ 50,00", "R$ 15,00")));
            assertTrue(texts.contains("Steve_Top"));
            // Recent buyers are supplied, so the empty-list placeholder must not be drawn.
            assertFalse(texts.contains("Sem compras recentes."));
            assertTrue(home.textures().stream().anyMatch(t -> t.texture().equals(notchSkin)), "Notch's head from his skin");
        } finally {
            client.method_1562().playerList().clear();
            client.field_1764.method_4615(notchSkin);
        }
    }

    @Test
    void browseAddToCartAndBuyTheCartWithTheChosenMethod() {
        class_310 client = Game.start();
        Game.deliver(fullShop());
        Game.click("Keys");
        class_332 category = Game.frame();
        assertTrue(category.textures().stream().anyMatch(t -> t.texture().toString().equals("ashop:textures/gui/shop_category.png")));
        // A promo price is drawn in 0xFF5555 and a regular price in 0x4EE986; the "Keys" page
        // lists only the "chaves" products.
        assertEquals(0xFF5555, text(category, "R$ 15,00").color(), "promo price in red");
        assertEquals(0x4EE986, text(category, "R$ 30,00").color());
        assertFalse(texts(category).contains("VIP Gold"));
        assertFalse(texts(category).contains("1"), "no cart badge yet");

        Game.click("Rare Key");
        class_332 product = Game.frame();
        assertTrue(texts(product).containsAll(List.of("Opens a rare crate.", "Promo this week.")));
        // The old price of 2000 cents is drawn in gray above the promo price.
        class_332.DrawnText original = text(product, "R$ 20,00");
        assertEquals(0xC7C7C7, original.color());
        // The strike is a fill that starts at the text's x, 4 px below its y, and is 8 characters
        // × 6 px = 48 px wide, for the eight characters of "R$ 20,00".
        assertTrue(product.drawn().stream().anyMatch(d -> d instanceof class_332.DrawnFill f && f.x1() == original.x()
                && f.y1() == original.y() + 4 && f.x2() == original.x() + 8 * 6), "struck through");
        assertEquals(0xFF5555, text(product, "R$ 15,00").color());
        Game.click("+ADD");
        clickDesign(310, 26); // back to the category
        Game.click("Epic Key");
        Game.click("+ADD");
        clickDesign(310, 26);
        // Two separate adds give two cart lines, so the badge reads "2".
        assertEquals(0xFFFFFF, text(Game.frame(), "2").color(), "cart badge");

        clickDesign(33, 180); // the rail's cart button
        assertTrue(Game.texts().containsAll(List.of("Rare Key", "Epic Key")));
        // 1500 + 3000 cents, each priced with the preferred PIX, gives R$ 45,00.
        assertEquals("R$ 45,00", total());
        // The row sequence is + to [2, 1], - back to [1, 1], + to [2, 1] again, and x on the
        // second row to [2].
        clickDesign(268, 49); // + on the first row
        assertEquals(List.of(2, 1), quantities());
        clickDesign(294, 49); // -
        clickDesign(268, 49);
        clickDesign(309, 106); // x on the second row
        assertEquals(List.of(2), quantities());
        assertFalse(Game.texts().contains("Epic Key"));
        // Two Rare Keys at 1500 cents each make R$ 30,00.
        assertEquals("R$ 30,00", total());
        clickDesign(135, 170); // the card plate
        // Choosing card reprices the same cart at 2 × 300 cents = $6.00; picking PIX and then card
        // again leaves card selected for the purchase.
        assertEquals("$6.00", total());
        clickDesign(60, 170); // back to PIX
        assertEquals("R$ 30,00", total());
        clickDesign(135, 170);

        clickDesign(248, 170); // Pay
        // The confirm page shows the line with its quantity and the total under the chosen method.
        assertTrue(Game.texts().containsAll(List.of("2x Rare Key", "Total: $6.00")));
        Game.click("Buy");
        BuyCartPayload buy = only(BuyCartPayload.class);
        // A cart line of quantity 2 goes out as the same id repeated twice, together with the
        // selected method.
        assertEquals(List.of("key_rare", "key_rare"), buy.getProductIds());
        assertEquals(PaymentMethod.CARD, buy.getMethod());
        // Buying does not close the shop screen.
        assertInstanceOf(ShopScreen.class, client.field_1755);
    }

    @Test
    void documentGateChecksTheFormSubmitsItAndRetriesThePurchase() {
        class_310 client = Game.start();
        Game.deliver(fullShop());
        // Kept so the test can later check that the same screen instance comes back after the
        // document form.
        ShopScreen shop = (ShopScreen) client.field_1755;
        Game.click("Keys");
        Game.click("Epic Key");
        Game.click("Buy"); // buy now: the confirm page
        Game.click("Buy");
        assertEquals(List.of("key_epic"), only(BuyCartPayload.class).getProductIds());
        // Clearing the sent list means the checks below see only payloads sent from here on.
        ClientPlayNetworking.sent().clear();

        Game.deliver(new DocumentRequiredPayload());
        assertInstanceOf(DocumentEntryScreen.class, client.field_1755);
        // The 'a' is dropped as it is typed, so the CPF field shows "123.456.789-0", which holds
        // only 10 digits.
        client.typeText("123.4a56.789-0");
        clickField(1);
        client.typeText("me@x.com");
        assertTrue(Game.texts().containsAll(List.of("123.456.789-0", "me@x.com")));
        Game.click("Confirmar");
        // With 10 digits the form refuses to submit and shows the error line instead.
        assertTrue(Game.texts().contains("Preencha o CPF (11 dígitos) e o e-mail."));
        clickField(0);
        client.typeText("9x");
        clickField(1);
        for (int i = 0; i < 8; i++) client.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        Game.click("Confirmar");
        // An empty e-mail blocks the submit even though the CPF is now complete.
        assertTrue(Game.sent().isEmpty());

        clickField(1);
        client.typeText("me@x.com");
        Game.click("Confirmar");
        SubmitDocumentPayload doc = only(SubmitDocumentPayload.class);
        // The CPF is submitted with its dots and dash, just as it was typed.
        assertEquals("123.456.789-09", doc.getCpf());
        assertEquals("me@x.com", doc.getEmail());

        // A rejected document shows the server's message and leaves the form open.
        Game.deliver(new DocumentResultPayload(false, "CPF inválido"));
        assertTrue(Game.texts().contains("CPF inválido"));
        ClientPlayNetworking.sent().clear();
        Game.click("Confirmar");
        // On success the client returns to the saved shop screen and resends the held purchase
        // once, with its original method, PIX.
        Game.deliver(new DocumentResultPayload(true, "ok"));
        assertSame(shop, client.field_1755);
        List<BuyCartPayload> retried = sent(BuyCartPayload.class);
        assertEquals(1, retried.size());
        assertEquals(List.of("key_epic"), retried.get(0).getProductIds());
        assertEquals(PaymentMethod.PIX, retried.get(0).getMethod());
    }

    @Test
    void chargeShowsPixQrOrCardLinkStatusAndCancels() {
        class_310 client = Game.start();
        Game.deliver(fullShop());
        byte[] bits = {(byte) 0x81, 0x42, 0, 0, 0, 0, 0, 0x01}; // 8x8 modules, row-major, MSB first
        // A PIX charge with an 8-module QR bitmap and a custom COPIED label.
        Game.deliver(new ChargePayload(new ChargeView(ChargeKind.PIX, "Rare Key", "R$ 15,00", "00020126PIXCODE", 8, bits, null),
                new ChargeLabels(Map.of(ChargeLabelKeys.COPIED, "Copied!"))));
        class_332 pay = Game.frame();
        class_332.DrawnTexture qr = pay.textures().stream()
                .filter(t -> t.texture().method_12832().startsWith("dynamic/ashop_qr")).findFirst().orElseThrow();
        assertEquals(88, qr.width(), "8 modules at 94/8 = 11 px each");
        // Reads the pixels back from the dynamic texture registered for the QR, to check which
        // modules are drawn dark.
        var image = ((class_1043) client.field_1764.texture(qr.texture())).method_4525();
        assertEquals(List.of(true, false, false, false, false, false, false, true, false, true),
                List.of(dark(image, 0, 0), dark(image, 1, 0), dark(image, 6, 0), dark(image, 0, 1), dark(image, 7, 1),
                        dark(image, 2, 1), dark(image, 5, 1), dark(image, 7, 7), dark(image, 6, 7), dark(image, 1, 1)));
        assertTrue(texts(pay).containsAll(List.of("Rare Key", "R$ 15,00", "Aguardando pagamento...")));
        // The design point (171, 60) is the charge action: for PIX it places the code where the
        // client reads it back below, and it shows the COPIED label.
        clickDesign(171, 60);
        assertEquals("00020126PIXCODE", client.field_1774.method_1460());
        assertTrue(Game.texts().contains("Copied!"));

        Game.deliver(new StatusPayload(new StatusView("ab12", "PAID", "Pagamento aprovado")));
        // A PAID status is drawn in 0x55FF55.
        assertEquals(0x55FF55, text(Game.frame(), "Pagamento aprovado").color());

        // A STRIPE charge replaces the PIX view: it has no code or bitmap, only a link, and no QR
        // texture is drawn.
        Game.deliver(new ChargePayload(new ChargeView(ChargeKind.STRIPE, "Rare Key", "$3.00", null, 0, null,
                "https://pay.example/checkout/1"), new ChargeLabels(Map.of())));
        assertTrue(Game.texts().containsAll(List.of("Clique para pagar no", "navegador.", "$3.00", "Aguardando pagamento...")));
        assertFalse(Game.frame().textures().stream().anyMatch(t -> t.texture().method_12832().startsWith("dynamic/ashop_qr")));
        // Recording the count first lets the check look only at the URI this click adds.
        int before = class_156.method_668().opened().size();
        clickDesign(171, 60);
        assertEquals(URI.create("https://pay.example/checkout/1"), class_156.method_668().opened().get(before));
        // A file: URI in the same slot is not passed to the opener, so the opened list grows by
        // only the one earlier link.
        Game.deliver(new ChargePayload(new ChargeView(ChargeKind.STRIPE, "Rare Key", "$3.00", null, 0, null,
                "file:///etc/passwd"), new ChargeLabels(Map.of())));
        clickDesign(171, 60);
        assertEquals(before + 1, class_156.method_668().opened().size(), "only web links go to the opener");

        // Cancel sends one CancelPayload and goes back to the home page.
        Game.click("Cancel");
        assertEquals(1, sent(CancelPayload.class).size());
        assertTrue(Game.frame().textures().stream().anyMatch(t -> t.texture().toString().equals("ashop:textures/gui/shop_home.png")));
    }

    @Test
    void noticeBannerAndClosingByEscapeOrTheX() {
        class_310 client = Game.start();
        Game.deliver(fullShop());
        Game.deliver(new NoticePayload(NoticeSeverity.ERROR, "Pagamento recusado"));
        // Each severity draws its banner with a fill color of its own; the later INFO notice
        // replaces the ERROR one on screen.
        class_332 frame = Game.frame();
        assertTrue(texts(frame).contains("Pagamento recusado"));
        assertTrue(frame.drawn().stream().anyMatch(d -> d instanceof class_332.DrawnFill f && f.color() == 0xEE8C2A2A));
        Game.deliver(new NoticePayload(NoticeSeverity.INFO, "Obrigado!"));
        frame = Game.frame();
        assertTrue(texts(frame).contains("Obrigado!"));
        assertTrue(frame.drawn().stream().anyMatch(d -> d instanceof class_332.DrawnFill f && f.color() == 0xEE1A5C75));

        // Escape closes the screen and tells the server with one CloseShopPayload.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
        assertEquals(1, sent(CloseShopPayload.class).size());

        // The shop is reopened on a charge page, where the design point (310, 26) is the close X
        // rather than the back button used on the category pages.
        Game.deliver(fullShop());
        Game.deliver(new ChargePayload(new ChargeView(ChargeKind.PIX, "VIP Gold", "R$ 50,00", "code", 0, null, null),
                new ChargeLabels(Map.of())));
        clickDesign(310, 26); // the X
        assertNull(client.field_1755);
        assertEquals(2, sent(CloseShopPayload.class).size());
    }

    @Test
    void topSkinBecomesTheTopDonatorsSkinAndDisconnectClearsIt() throws Exception {
        class_310 client = Game.start();
        Game.deliver(fullShop());
        // The PNG is filled with 0xFFAA3300 except for one transparent pixel at (46, 52), which
        // the client reads as slim arms.
        Game.deliver(new TopDonatorSkinPayload(skinPng(0xFFAA3300)));
        class_2960 skin = ClientShopState.INSTANCE.getTopDonatorSkinId();
        assertNotNull(skin);
        assertTrue(ClientShopState.INSTANCE.getTopDonatorSkinSlim(), "pixel (46, 52) is transparent: slim arms");
        var image = ((class_1043) client.field_1764.texture(skin)).method_4525();
        // The ARGB fill 0xFFAA3300 reads back as 0xFF0033AA, because the stored image is ABGR and
        // so red and blue change places.
        assertEquals(0xFF0033AA, image.method_4315(8, 8), "ABGR");
        assertTrue(Game.frame().textures().stream().anyMatch(t -> t.texture().equals(skin)), "the donor's body is drawn with it");

        // A second skin replaces the first, and the texture registered for the first is removed.
        Game.deliver(new TopDonatorSkinPayload(skinPng(0xFF00FF00)));
        class_2960 second = ClientShopState.INSTANCE.getTopDonatorSkinId();
        assertNull(client.field_1764.texture(skin), "the old skin is destroyed");

        // Disconnecting clears the screen, the skin texture, the skin id, the catalog entries and
        // the labels.
        client.disconnect();
        client.connect();
        assertNull(client.field_1755);
        assertNull(client.field_1764.texture(second));
        assertNull(ClientShopState.INSTANCE.getTopDonatorSkinId());
        assertTrue(ClientShopState.INSTANCE.getEntries().isEmpty());
        assertNull(ClientShopState.INSTANCE.getShopLabels());
    }

    // ---- rules and error paths ----

    @Test
    void cartCapsAtSixtyFourAndACatalogRefreshDropsVanishedProducts() {
        class_310 client = Game.start();
        Game.deliver(fullShop());
        Game.click("Keys");
        Game.click("Rare Key");
        // Seventy adds still leave 64 in the cart, so the badge reads "64".
        for (int i = 0; i < 70; i++) Game.click("+ADD");
        clickDesign(310, 26);
        assertTrue(Game.texts().contains("64"));
        clickDesign(33, 180);
        // Pressing + on a line that is already at the cap keeps it at 64.
        clickDesign(268, 49);
        assertEquals(List.of(64), quantities());
        clickDesign(248, 170);
        Game.click("Buy");
        // The purchase sends exactly MAX_CART_ITEMS ids, one per unit.
        assertEquals(AShopPayloads.MAX_CART_ITEMS, only(BuyCartPayload.class).getProductIds().size());

        ClientPlayNetworking.sent().clear();
        clickDesign(33, 180); // back to the cart from the confirm page's rail
        // The refreshed catalog lacks key_rare, so its cart line is dropped; the cart page shows
        // as empty and the screen stays open.
        Game.deliver(shop(List.of(VIP, EPIC), List.of(PIX, CARD)));
        assertTrue(ClientShopState.INSTANCE.getCartLines().isEmpty());
        assertTrue(Game.texts().contains("Carrinho vazio"));
        assertTrue(client.field_1755 instanceof ShopScreen);
    }

    @Test
    void cardOnlyShopPricesInDollarsAndUnavailableMethodsCannotBePicked() {
        Game.start();
        // With only an unavailable card method on offer, prices still show in dollars, 1000 cents
        // as "$10.00", because card is the preferred method.
        Game.deliver(shop(List.of(VIP), List.of(new PaymentMethodView(PaymentMethod.CARD, false, "Indisponível", true))));
        assertTrue(Game.texts().contains("$10.00"), "display falls back to the preferred method");
        Game.click("VIP Gold");
        Game.click("+ADD");
        // Now PIX is unavailable and card is available, though card is no longer flagged
        // preferred.
        Game.deliver(shop(List.of(VIP), List.of(new PaymentMethodView(PaymentMethod.PIX, false, null, false), CARD)));
        clickDesign(310, 26);
        clickDesign(33, 180);
        class_332 cart = Game.frame();
        assertEquals("$10.00", total());
        // Both plates are drawn; the PIX one is disabled and a click on it changes nothing.
        assertTrue(cart.drawn().stream().anyMatch(d -> d instanceof class_332.DrawnFill f && f.color() == 0x99182838));
        // A click on the disabled PIX plate leaves the total in dollars.
        clickDesign(60, 170);
        assertEquals("$10.00", total());

        // When PIX is not offered at all, no PIX plate is drawn.
        Game.deliver(shop(List.of(VIP), List.of(CARD)));
        assertFalse(Game.texts().contains("PIX"), "no PIX plate when PIX isn't offered");
        // With buy payloads refused, Buy on the confirm page sends nothing, and the page stays
        // open for the retry below.
        ClientPlayNetworking.setServerAccepts(BuyCartPayload.Companion.getID().id(), false);
        clickDesign(248, 170);
        Game.click("Buy");
        assertTrue(sent(BuyCartPayload.class).isEmpty(), "nothing is sent when the server won't take it");

        ClientPlayNetworking.setServerAccepts(BuyCartPayload.Companion.getID().id(), true);
        // The accept flag is back on and PIX, listed second but flagged preferred, reprices the
        // open confirm page to R$ 50,00 and is the method used for the purchase.
        Game.deliver(shop(List.of(VIP), List.of(CARD, PIX)));
        assertTrue(Game.texts().contains("Total: R$ 50,00"), "priced with the preferred method, PIX");
        Game.click("Buy");
        assertEquals(PaymentMethod.PIX, only(BuyCartPayload.class).getMethod(), "and bought with it");
    }

    @Test
    void aBadSkinPngRegistersNothingAndFailedStatusesAreRed() {
        class_310 client = Game.start();
        Game.deliver(fullShop());
        // Three bytes are not a PNG, so no texture id is set, slim stays false, and the home page
        // draws the default wide skin.
        Game.deliver(new TopDonatorSkinPayload(new byte[] {1, 2, 3}));
        assertNull(ClientShopState.INSTANCE.getTopDonatorSkinId());
        assertFalse(ClientShopState.INSTANCE.getTopDonatorSkinSlim());
        assertTrue(Game.frame().textures().stream().anyMatch(t -> t.texture().toString().equals("minecraft:textures/entity/player/wide/steve.png")),
                "the default skin stands in");

        Game.deliver(new ChargePayload(new ChargeView(ChargeKind.PIX, "VIP Gold", "R$ 50,00", "code", 0, null, null),
                new ChargeLabels(Map.of())));
        // Each of these four states is drawn in 0xFF5555.
        for (String state : List.of("REJECTED", "EXPIRED", "CANCELLED", "FAILED")) {
            Game.deliver(new StatusPayload(new StatusView("ab12", state, "state " + state)));
            assertEquals(0xFF5555, text(Game.frame(), "state " + state).color());
        }
        // PENDING is drawn in 0xFFFF55, and neither kind of status closes the shop.
        Game.deliver(new StatusPayload(new StatusView("ab12", "PENDING", "waiting")));
        assertEquals(0xFFFF55, text(Game.frame(), "waiting").color());
        assertInstanceOf(ShopScreen.class, client.field_1755);
    }

    // ---- helpers ----

    private static ShopPayload fullShop() {
        // The full catalog: three products, with PIX listed before card.
        return shop(List.of(VIP, RARE, EPIC), List.of(PIX, CARD));
    }

    /**
     * Builds a catalog on the current protocol version with fixed labels, two categories, two
     * donors and two recent buyers. Strings the tests expect that are not set here, such as
     * "Carrinho vazio" or "Confirmar", do not come from this label map.
     */
    private static ShopPayload shop(List<ShopEntryView> entries, List<PaymentMethodView> methods) {
        ShopLabels labels = new ShopLabels(Map.of(
                ShopLabelKeys.HOME_CATEGORIES_TITLE, "Categories", ShopLabelKeys.HOME_RECOMMENDED_TITLE, "Recommended",
                ShopLabelKeys.HOME_TOP_DONATOR_TITLE, "Top donator", ShopLabelKeys.HOME_RECENT_BUYERS_TITLE, "Recent buyers",
                ShopLabelKeys.ADD, "+ADD", ShopLabelKeys.BUY, "Buy", ShopLabelKeys.CANCEL, "Cancel",
                ShopLabelKeys.METHOD_PIX, "PIX", ShopLabelKeys.METHOD_CARD, "Card"));
        // The first donor entry is the name the home page shows under "Top donator".
        return new ShopPayload(AShopPayloads.PROTOCOL_VERSION, entries, labels,
                List.of(new CategoryView("vips", "VIPs", "minecraft:paper"), new CategoryView("chaves", "Keys", "minecraft:paper")),
                List.of(new DonorEntryView("Steve_Top", "R$ 900,00"), new DonorEntryView("Alex", "R$ 300,00")),
                List.of("Notch", "jeb_"), null, methods);
    }

    /** A click at a point of the shop's 345x207 design space, mapped to the screen as the screen's UiScale does. */
    private static void clickDesign(int dx, int dy) {
        class_310 client = class_310.method_1551();
        // The design point is mapped with a UiScale rebuilt from the current window, followed by a
        // tick, in the same order as the key presses in the tests.
        client.click(ui().toScreenX(dx), ui().toScreenY(dy));
        client.tick();
    }

    private static UiScale ui() {
        // The scale is built fresh on every call from the window's two dimensions, so it matches
        // the window at the moment it is used.
        var window = class_310.method_1551().method_22683();
        return new UiScale(window.method_4486(), window.method_4502());
    }

    /** Clicks the document form's CPF (0) or e-mail (1) field, where its init places them. */
    private static void clickField(int index) {
        class_310 client = class_310.method_1551();
        int height = client.field_1755.field_22790;
        // Clicks the horizontal center of the screen at y = height/2 - 58 + 24 + index × 34 + 5;
        // for a height of 240 that is 91 for the CPF and 125 for the e-mail.
        client.click(client.field_1755.field_22789 / 2, height / 2 - 58 + 24 + index * 34 + 5);
    }

    /** The cart page's total, under "Pagar". */
    private static String total() {
        // Picks the first text on the screen row of design y 176 that lies right of design x 176;
        // it throws if no such text is drawn.
        return Game.frame().texts().stream().filter(t -> t.y() == ui().toScreenY(176) && t.x() > ui().toScreenX(176))
                .findFirst().orElseThrow().text();
    }

    /** The quantity shown on each cart row. */
    private static List<Integer> quantities() {
        UiScale ui = ui();
        List<Integer> out = new ArrayList<>();
        for (class_332.DrawnText t : Game.frame().texts()) {
            // Keeps texts whose screen y is a whole number of 57-pixel steps from the first row's
            // design y 47 and whose x lies in the quantity column from 270 to 290. The + buttons
            // at 49 and 106 put the rows 57 apart; parseInt throws if a non-number falls in this
            // band.
            if ((t.y() - ui.toScreenY(47)) % 57 == 0 && t.x() >= ui.toScreenX(270) && t.x() < ui.toScreenX(290)) {
                out.add(Integer.parseInt(t.text()));
            }
        }
        return out;
    }

    private static boolean dark(net.minecraft.class_1011 image, int x, int y) {
        // Only an opaque black pixel counts as a dark module.
        return image.method_4315(x, y) == 0xFF000000;
    }

    private static byte[] skinPng(int argb) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, argb);
        // Only this pixel is transparent, and the top-skin test reads that as slim arms.
        img.setRGB(46, 52, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static List<String> texts(class_332 frame) {
        return frame.texts().stream().map(class_332.DrawnText::text).toList();
    }

    private static class_332.DrawnText text(class_332 frame, String text) {
        // A missing text fails with the full list of drawn texts, which makes a wrong label or
        // color easy to spot.
        return frame.texts().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("'" + text + "' is not drawn; drawn: " + texts(frame)));
    }

    private static <T> List<T> sent(Class<T> type) {
        // Keeps the sent payloads of one type, in the order they were sent.
        return Game.sent().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static <T> T only(Class<T> type) {
        List<T> all = sent(type);
        // Fails unless exactly one payload of the type was sent, and names the type and the count
        // in the message.
        assertEquals(1, all.size(), type.getSimpleName() + " sent: " + all.size());
        return all.get(0);
    }
}
