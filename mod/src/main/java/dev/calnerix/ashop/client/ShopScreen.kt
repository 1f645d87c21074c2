package dev.calnerix.ashop.client

import dev.calnerix.ashop.client.ui.CategoryArt
import dev.calnerix.ashop.client.ui.Frame
import dev.calnerix.ashop.client.ui.Hotspot
import dev.calnerix.ashop.client.ui.Paint
import dev.calnerix.ashop.client.ui.PlayerHeadTexture
import dev.calnerix.ashop.client.ui.QrTexture
import dev.calnerix.ashop.client.ui.ScrollState
import dev.calnerix.ashop.client.ui.SkinArt
import dev.calnerix.ashop.client.ui.Tint
import dev.calnerix.ashop.client.ui.TopDonatorModel
import dev.calnerix.ashop.client.ui.UiScale
import dev.calnerix.ashop.protocol.BuyCartPayload
import dev.calnerix.ashop.protocol.CancelPayload
import dev.calnerix.ashop.protocol.CategoryView
import dev.calnerix.ashop.protocol.ChargeKind
import dev.calnerix.ashop.protocol.ChargeView
import dev.calnerix.ashop.protocol.CloseShopPayload
import dev.calnerix.ashop.protocol.DonorEntryView
import dev.calnerix.ashop.protocol.PaymentMethod
import dev.calnerix.ashop.protocol.ShopEntryView

import java.net.URI
import kotlin.math.roundToInt

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1068
import net.minecraft.class_1309
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_490

/**
 * The shop GUI: six pages, each a full-frame texture drawn in a fixed
 * 345x207 design space that [UiScale] maps onto the screen.
 * Each page lays clickable [Hotspot]s over its texture.
 */
class ShopScreen(private var page: ShopPage = ShopPage.HOME) : class_437(class_2561.method_43470("a-compras")) {

    /** Rebuilt in [method_25426] whenever the screen is (re)initialised. */
    private lateinit var ui: UiScale

    private val hotspots = ArrayList<Hotspot>()
    private var hoveredIndex: Int = -1
    /** The hotspot that captured the mouse-down, fired on release only if still under the cursor. */
    private var pressedIndex: Int = -1

    /** Category chosen on the rail, null = "All". */
    private var selectedCategory: String? = null

    /**
     * "Buy now" one-off: the product shown on the confirm page, if any. Null
     * means the confirm page purchases the whole [ClientShopState.cartLines].
     */
    private var quickBuyId: String? = null

    /** Product whose description is currently scrolled — resets on product change. */
    private var descScrollId: String? = null

    // One [ScrollState] per scrollable area; offsets and scissor rects are in
    // design coordinates (see UiScale).
    private val homeScroll = ScrollState()
    private val categoryScroll = ScrollState()
    private val cartScroll = ScrollState()
    private val confirmScroll = ScrollState()
    private val railScroll = ScrollState()
    private val descScroll = ScrollState()

    override fun method_25426() {
        // Recreated from the current screen size on every init, so a resize remaps design
        // coordinates.
        ui = UiScale(field_22789, field_22790)
        rebuild()
    }

    /** Called when shop data changes: drops selections that no longer exist, then rebuilds. */
    fun onDataChanged() {
        if (selectedCategory != null && ClientShopState.categories.none { it.id == selectedCategory }) {
            selectedCategory = null
        }
        if (quickBuyId != null && ClientShopState.entries.none { it.id == quickBuyId }) {
            quickBuyId = null
        }
        rebuild()
    }

    /** Switches to [target] and rebuilds the hotspots. */
    fun navigate(target: ShopPage) {
        page = target
        rebuild()
    }

    /** Tells the server the shop closed. */
    override fun method_25419() {
        if (ClientPlayNetworking.canSend(CloseShopPayload.ID)) {
            ClientPlayNetworking.send(CloseShopPayload())
        }
        super.method_25419()
    }

    /** Drops the cached top-donator model — see [TopDonatorModel]. */
    override fun method_25432() {
        super.method_25432()
        TopDonatorModel.invalidate()
    }

    private fun rebuild() {
        hotspots.clear()
        // Hotspot indices refer to the list being replaced, so a pending press cannot survive a
        // rebuild.
        pressedIndex = -1
        when (page) {
            ShopPage.HOME -> buildHome()
            ShopPage.CATEGORY -> buildCategory()
            ShopPage.PRODUCT -> buildProduct()
            ShopPage.CART -> buildCart()
            ShopPage.CONFIRM -> buildConfirm()
            ShopPage.PAYMENT -> buildPayment()
        }
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(g, mouseX, mouseY, delta)
        // Hit-test in design coordinates, the space all hotspots live in.
        val dx = ui.toDesignX(mouseX.toDouble())
        val dy = ui.toDesignY(mouseY.toDouble())
        // Topmost hotspot wins on overlap.
        hoveredIndex = hotspots.indexOfLast { it.enabled && it.contains(dx, dy) }

        ui.push(g)
        try {
            drawFrame(g, textureFor(page))
            when (page) {
                ShopPage.HOME -> renderHome(g)
                ShopPage.CATEGORY -> renderCategory(g)
                ShopPage.PRODUCT -> renderProduct(g)
                ShopPage.CART -> renderCart(g)
                ShopPage.CONFIRM -> renderConfirm(g)
                ShopPage.PAYMENT -> renderPayment(g)
            }
            // Feedback is painted after the page art so it overlays the texture.
            hotspots.forEachIndexed { i, h -> Paint.feedback(g, h, hovered = i == hoveredIndex, pressed = i == pressedIndex) }
            renderTooltip(g, dx, dy)
            renderNotice(g)
        } finally {
            ui.pop(g)
        }
    }

    /** Whole-frame blit — every page's background occupies the same rect. */
    private fun drawFrame(g: class_332, tex: class_2960) {
        g.method_25293(tex, 0, 0, Frame.W, Frame.H, Frame.U, Frame.V, Frame.W, Frame.H, Frame.TEX_W, Frame.TEX_H)
    }

    /** Repeats the category panel's row band under a further card row. */
    private fun drawCategoryRowBand(g: class_332, y: Int) {
        g.method_25293(CATEGORY_TEX, 50, y, 270, 84, 67f, 50f, 270, 84, 382, 236)
    }

    /** Repeats the cart panel's row band under a further cart row. */
    private fun drawCartRowBand(g: class_332, y: Int) {
        g.method_25293(CART_TEX, 20, y, 300, 52, 37f, 50f, 300, 52, 382, 236)
    }

    /** Covers the cart footer from [x0] to [x1] with a plain 4px background slice. */
    private fun eraseCartFooter(g: class_332, x0: Int, x1: Int) {
        var x = x0
        while (x <= x1) {
            // The last slice is narrower. Example: x0 = 25, x1 = 169 spans 145 px, drawn as 36
            // slices of 4 plus one of 1.
            val w = minOf(FOOTER_BG_W, x1 - x + 1)
            g.method_25293(CART_TEX, x, FOOTER_Y, w, FOOTER_H, FOOTER_BG_U, FOOTER_V, w, FOOTER_H, 382, 236)
            x += w
        }
    }

    /** Transient error/info line pinned to the top of the GUI. Re-arms on
     *  every new notice object, so each repeated notice flashes again. */
    private var shownNotice: Pair<Boolean, String>? = null
    private var noticeUntil: Long = 0L

    private fun renderNotice(g: class_332) {
        ClientShopState.lastNotice?.let { n ->
            if (n !== shownNotice) {
                shownNotice = n
                noticeUntil = System.currentTimeMillis() + NOTICE_DURATION_MS
            }
        }
        // With no notice ever armed, noticeUntil is 0 and this returns at once.
        if (System.currentTimeMillis() >= noticeUntil) {
            if (shownNotice != null) {
                shownNotice = null
                // Clearing the shared slot stops the same expired object from re-arming on the
                // next frame.
                ClientShopState.lastNotice = null
            }
            return
        }
        val (isError, message) = shownNotice ?: return
        val bg = if (isError) 0xEE8C2A2A.toInt() else 0xEE1A5C75.toInt()
        val text = Paint.ellipsize(field_22793, message, 329)
        // The width is capped at 337 so the box keeps 4 px margins inside the 345 design width.
        // Example: bw = 101 gives bx = 122.
        val bw = (Paint.width(field_22793, text) + 12).coerceAtMost(337)
        val bx = (345 - bw) / 2
        g.method_25294(bx, 2, bx + bw, 12, bg)
        g.method_49601(bx, 2, bw, 10, Tint.OUTLINE)
        Paint.centered(g, field_22793, text, bx + bw / 2, 4, 0xFFFFFF)
    }

    /** Hovered hotspot's label as a small tooltip, drawn after all chrome. */
    private fun renderTooltip(g: class_332, dx: Double, dy: Double) {
        val tip = hotspots.getOrNull(hoveredIndex)?.tooltip ?: return
        val w = Paint.width(field_22793, tip) + 6
        val x = (dx.toInt() + 6).coerceIn(0, 345 - w)
        // 197 keeps the 10 px box inside the 207 design height.
        val y = (dy.toInt() + 6).coerceIn(0, 197)
        g.method_25294(x, y, x + w, y + 10, 0xEE101820.toInt())
        Paint.draw(g, field_22793, tip, x + 3, y + 1, 0xFFFFFF, false)
    }

    /** Cells of the chrome icon atlas, all in one row. */
    private enum class ChromeIcon(val u: Float, val w: Int, val h: Int) {
        PIX(0f, 11, 12),
        CARD(11f, 13, 10),
        CART(24f, 12, 11),
    }

    /** Chrome icon drawn with its top-left corner at ([x], [y]). */
    private fun drawChromeIcon(g: class_332, icon: ChromeIcon, x: Int, y: Int) {
        g.method_25293(ICONS_TEX, x, y, icon.w, icon.h, icon.u, 0f, icon.w, icon.h, 36, 12)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val dx = ui.toDesignX(mouseX)
            val dy = ui.toDesignY(mouseY)
            // Pressing anywhere on Home's category bar jumps the thumb there
            // and starts a drag.
            if (page == ShopPage.HOME && homeScroll.max > 0 && dx in 26.0..193.0 && dy in 95.0..105.0) {
                draggingHomeBar = true
                // The click is consumed even when the offset did not change.
                if (dragHomeBar(dx)) rebuild()
                return true
            }
            val idx = hotspots.indexOfLast { it.enabled && it.contains(dx, dy) }
            if (idx >= 0) {
                // Only records the press. The action runs on release, in method_25406.
                pressedIndex = idx
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /** True while the home category bar is being dragged with the left button. */
    private var draggingHomeBar = false

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        if (draggingHomeBar && button == 0) {
            if (dragHomeBar(ui.toDesignX(mouseX))) rebuild()
            return true
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // A left release always ends a home-bar drag; only a left release
        // completes a pressed hotspot.
        if (button == 0) draggingHomeBar = false
        if (button != 0 || pressedIndex < 0) return super.method_25406(mouseX, mouseY, button)
        val dx = ui.toDesignX(mouseX)
        val dy = ui.toDesignY(mouseY)
        val h = hotspots.getOrNull(pressedIndex)
        pressedIndex = -1
        // Activate only if the release lands on the same hotspot as the press —
        // otherwise the user pressed on one button and dragged off to cancel.
        if (h != null && h.enabled && h.contains(dx, dy)) {
            h.onClick()
            return true
        }
        return super.method_25406(mouseX, mouseY, button)
    }

    // Home's category row scrolls one category per notch anywhere on the page;
    // every other scrollable area scrolls only while the cursor is over it.
    // Layout rebuilds only when an offset changed.
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val dx = ui.toDesignX(mouseX)
        val dy = ui.toDesignY(mouseY)
        val railPage = page == ShopPage.HOME || page == ShopPage.CATEGORY || page == ShopPage.CONFIRM
        val moved = when {
            page == ShopPage.HOME -> {
                // Only the sign is used: each wheel event moves exactly one category whatever its
                // magnitude. Horizontal scrolling is used when vertical is zero.
                val delta = if (verticalAmount != 0.0) verticalAmount else horizontalAmount
                if (delta == 0.0) false else homeScroll.wheel(if (delta > 0) 1.0 else -1.0, 1)
            }
            // Branch order matters. On HOME the first branch always wins, so the rail never
            // scrolls on the home page.
            railPage && dx in 25.0..48.0 && dy in 20.0..190.0 -> railScroll.wheel(verticalAmount, 20)
            page == ShopPage.CATEGORY && dx in 50.0..320.0 && dy in 39.0..191.0 -> categoryScroll.wheel(verticalAmount, 22)
            page == ShopPage.CART && dx in 25.0..319.0 && dy in 38.0..153.0 -> cartScroll.wheel(verticalAmount, 19)
            page == ShopPage.CONFIRM && dx in 50.0..205.0 && dy in 43.0..191.0 -> confirmScroll.wheel(verticalAmount, 20)
            page == ShopPage.PRODUCT && dx in 192.0..321.0 && dy in 59.0..168.0 -> descScroll.wheel(verticalAmount, 20)
            else -> false
        }
        if (moved) rebuild()
        // A wheel event that moved nothing is passed on to super.
        return moved || super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    /** The shop does not pause the game. */
    override fun method_25421(): Boolean = false

    // ─── category rail ──────────────────────────────────────────────────────
    /** (categoryId-or-null for All, icon item id) for every rail slot. */
    private fun railItems(): List<Pair<String?, String?>> =
        listOf<Pair<String?, String?>>(null to null) +
            ClientShopState.categories.map { it.id to it.icon }

    /** Hotspots for the visible rail slots, then the pinned cart button. */
    private fun buildRailHotspots() {
        val items = railItems()
        // Content is items × 20 px and the window is 5 × 20 = 100 px, all in design units.
        railScroll.configure(items.size * RAIL_PITCH, RAIL_VISIBLE * RAIL_PITCH)
        items.forEachIndexed { i, (id, _) ->
            val y = RAIL_TOP + i * RAIL_PITCH - railScroll.offset
            if (y + 18 < RAIL_TOP || y >= RAIL_BOTTOM) return@forEachIndexed
            // The "All" slot has no label and therefore no tooltip.
            val label = id?.let { ClientShopState.categories.firstOrNull { c -> c.id == it }?.displayName }
            hotspots += Hotspot(28, y, 18, 18, tooltip = label, onClick = {
                selectedCategory = id
                navigate(ShopPage.CATEGORY)
            })
        }
        // The cart button stays pinned under the scrolling slots.
        hotspots += Hotspot(28, 170, 18, 18, tooltip = ClientShopState.shopLabels?.cartTitle ?: "Carrinho", onClick = {
            navigate(ShopPage.CART)
        })
    }

    private fun renderRail(g: class_332) {
        val items = railItems()
        // Only the slot range is clipped — the cart button below stays put.
        ui.scissor(g, 25, RAIL_TOP - 2, 48, RAIL_BOTTOM + 2)
        items.forEachIndexed { i, (id, icon) ->
            val y = RAIL_TOP + i * RAIL_PITCH - railScroll.offset
            if (y + 18 < RAIL_TOP || y > RAIL_BOTTOM) return@forEachIndexed
            if (id != null && id == selectedCategory) g.method_25294(26, y - 1, 47, y + 19, Tint.SELECTED)
            Paint.drawIcon(g, icon, 37, y + 9, 1)
        }
        // Ends the rail scissor before the pinned cart button is drawn, so the button is not
        // clipped.
        g.method_44380()
        // Cart icon with a quantity badge capped at 99.
        drawChromeIcon(g, ChromeIcon.CART, 31, 174)
        val cartTotal = ClientShopState.cartTotalQty
        if (cartTotal > 0) {
            // Item-count badge on the cart's corner.
            val badge = cartTotal.coerceAtMost(99).toString()
            g.method_25294(38, 168, 47, 176, 0xFFB83A3A.toInt())
            Paint.centered(g, field_22793, badge, 42, 169, 0xFFFFFF)
        }
    }

    // ─── HOME ───────────────────────────────────────────────────────────────
    private fun homeList(): List<ShopEntryView> = ClientShopState.entries

    private fun homeDonors(): List<DonorEntryView> = ClientShopState.topDonors

    /** Medal tint for a donor rank; ranks past the podium are neutral. */
    private fun medalColorFor(index: Int): Int = when (index) {
        0 -> Tint.MEDAL_GOLD
        1 -> Tint.MEDAL_SILVER
        2 -> Tint.MEDAL_BRONZE
        else -> Tint.MEDAL_NEUTRAL
    }

    /**
     * Catalog for the home product strip, rotated by the number of top
     * donors (at least one), capped at [limit] entries.
     */
    private fun homePool(limit: Int): List<ShopEntryView> {
        val entries = ClientShopState.entries
        if (entries.isEmpty()) return emptyList()
        // The rotation counts zero donors as one and wraps by the catalog size. Example: 5 entries
        // and 2 donors give rot 2, so [a,b,c,d,e] becomes [c,d,e,a,b]. 7 donors also give rot 2.
        val rot = ClientShopState.topDonors.size.coerceAtLeast(1) % entries.size
        return (entries.drop(rot) + entries.take(rot)).take(limit)
    }

    /** Width and x positions `[w, x1, x2, x3]` of the three home cards,
     *  shared by build and render so hotspots and drawing never drift apart. */
    private fun productCardLayout(): IntArray {
        // Cards 55 wide at x = 25, 82 and 139 leave 2 px gaps: 25 + 55 = 80, and the next card
        // starts at 82.
        return intArrayOf(CARD_W, 25, 82, 139)
    }

    private fun buildHome() {
        ClientShopState.recentBuyerNicks.forEach { PlayerHeadTexture.ensureLoaded(it) }
        val pool = homePool(HOME_POOL_SIZE)
        val lay = productCardLayout()
        val w = lay[0]
        val xs = intArrayOf(lay[1], lay[2], lay[3])
        val catY = 34; val cardH = 66
        // At most 3 categories come back, so xs[i] stays in range.
        visibleHomeCategories().forEachIndexed { i, c ->
            hotspots += Hotspot(xs[i], catY, w, cardH, tooltip = c.displayName, onClick = {
                selectedCategory = c.id
                navigate(ShopPage.CATEGORY)
            })
        }
        pool.take(HOME_PRODUCT_CARDS).forEachIndexed { i, e ->
            val py = 122
            hotspots += Hotspot(xs[i], py, w, cardH, tooltip = e.displayName, onClick = {
                ClientShopState.selectedProductId = e.id
                navigate(ShopPage.PRODUCT)
            })
        }
    }

    private fun renderHome(g: class_332) {
        val labels = ClientShopState.shopLabels
        Paint.centeredShadowed(g, field_22793, labels?.homeCategoriesTitle ?: "Categorias", TITLE_CX_LEFT, 22, 0xFFFFFF)
        Paint.centeredShadowed(g, field_22793, labels?.homeTopDonatorTitle ?: "Top Donator", TITLE_CX_RIGHT, 22, 0xFFFFFF)
        Paint.centeredShadowed(g, field_22793, labels?.homeRecommendedTitle ?: "Recomendados", TITLE_CX_LEFT, 113, 0xFFFFFF)
        Paint.centeredShadowed(g, field_22793, labels?.homeRecentBuyersTitle ?: "Recentes", TITLE_CX_RIGHT, 113, 0xFFFFFF)
        renderHomeCategoryStrip(g)
        renderHomeProductStrip(g)
        renderTopDonator(g)
        renderRecentBuyers(g)
    }

    /** The (up to) 3 category cards the home row shows at the current scroll offset. */
    private fun visibleHomeCategories(): List<CategoryView> {
        val all = ClientShopState.categories
        // Configured in category units, not pixels: content is the category count and the view is
        // 3 cards, so offset is the index of the first card shown.
        homeScroll.configure(all.size, 3)
        return all.drop(homeScroll.offset).take(3)
    }

    /** Home category row: icon and name per card, plus a scroll bar when
     *  there are more categories than cards. */
    private fun renderHomeCategoryStrip(g: class_332) {
        val labels = ClientShopState.shopLabels
        val cards = visibleHomeCategories()
        val lay = productCardLayout()
        val w = lay[0]
        val xs = intArrayOf(lay[1], lay[2], lay[3])
        val catY = 34
        if (cards.isEmpty()) {
            Paint.centered(g, field_22793, labels?.empty ?: "Loja vazia.", 116, catY + 34, 0xC7C7C7)
            return
        }
        cards.forEachIndexed { i, c ->
            val cx = xs[i] + w / 2
            Paint.drawIcon(g, CategoryArt.iconFor(c.id, c.icon), cx, catY + CAT_ICON_Y, 2)
            Paint.centeredFitted(g, field_22793, c.displayName, cx, catY + CAT_NAME_Y, w - 6,
                CARD_CATEGORY_SCALE, 0, CARD_TEXT_MIN_SCALE)
        }
        if (homeScroll.max > 0) {
            val (thumbX, thumbW) = homeBarThumb()
            g.method_25294(CAT_TRACK_X0, CAT_TRACK_Y, CAT_TRACK_X1, CAT_TRACK_Y + CAT_TRACK_H, Tint.OUTLINE)
            g.method_25294(thumbX, CAT_TRACK_Y, thumbX + thumbW, CAT_TRACK_Y + CAT_TRACK_H, 0xFFFFFFFF.toInt())
        }
    }

    /** The home category bar's thumb (x, width), shared by the renderer and
     *  the drag handling. The width is proportional to 3 visible / total,
     *  clamped to [12, track]. */
    private fun homeBarThumb(): Pair<Int, Int> {
        val trackLeft = 26; val trackRight = 193
        val trackW = trackRight - trackLeft
        val total = ClientShopState.categories.size.coerceAtLeast(1)
        // Example over a 167 px track: 10 categories give 167 × 3 / 10 = 50, 40 categories give
        // 12, and 3 or fewer fill the whole track.
        val thumbW = (trackW * 3 / total).coerceIn(CAT_THUMB_MIN_W, trackW)
        val thumbX = if (homeScroll.max <= 0) trackLeft
            else trackLeft + (trackW - thumbW) * homeScroll.offset / homeScroll.max
        return thumbX to thumbW
    }

    /** Moves the bar's thumb so its center follows design X [designX];
     *  returns whether the offset changed. */
    private fun dragHomeBar(designX: Double): Boolean {
        if (homeScroll.max <= 0) return false
        val trackLeft = 26; val trackW = 193 - trackLeft
        val travel = trackW - homeBarThumb().second
        // When the thumb fills the track there is no travel, so the only valid offset is 0.
        if (travel <= 0) return homeScroll.setOffset(0)
        // Centres the thumb on the cursor, clamps it to the track, and maps the fraction to the
        // nearest offset. Example: thumbLeft at half the travel gives round(0.5 × max).
        val thumbLeft = (designX - trackLeft - homeBarThumb().second / 2.0)
            .coerceIn(0.0, travel.toDouble())
        return homeScroll.setOffset(((thumbLeft / travel) * homeScroll.max).roundToInt())
    }

    /** Home product strip: icon, fitted name and price for the first 3 pool entries. */
    private fun renderHomeProductStrip(g: class_332) {
        val entries = homePool(HOME_POOL_SIZE).take(HOME_PRODUCT_CARDS)
        val lay = productCardLayout()
        val w = lay[0]
        val xs = intArrayOf(lay[1], lay[2], lay[3])
        val pY = 122

        val method = displayMethod()
        val iconY = 28
        val nameY = 49
        val priceY = 58
        entries.forEachIndexed { i, e ->
            val cx = xs[i] + w / 2
            Paint.drawIcon(g, e.icon, cx, pY + iconY, 2)
            Paint.centeredFitted(g, field_22793, e.displayName, cx, pY + nameY - CARD_TEXT_DY, w - 6,
                CARD_NAME_SCALE, 0, CARD_TEXT_MIN_SCALE)
            // CARD shows USD cents, and every other method shows BRL cents.
            val price = Paint.formatCents(priceCentsFor(e, method), usd = method == PaymentMethod.CARD)
            Paint.centeredFitted(g, field_22793, price, cx, pY + priceY - CARD_TEXT_DY, w - 6,
                CARD_PRICE_SCALE, 0, CARD_TEXT_MIN_SCALE)
        }
    }

    /** The #1 donor: a live player model when available, otherwise a
     *  painted body, with the name beside it. */
    private fun renderTopDonator(g: class_332) {
        val labels = ClientShopState.shopLabels
        val donors = homeDonors()
        val nick = donors.firstOrNull()?.name
        if (nick.isNullOrBlank()) {
            Paint.centered(g, field_22793, labels?.topDonorsEmpty ?: "Ainda não há doadores.", 260, 68, 0xC7C7C7)
            return
        }
        val serverId = ClientShopState.topDonatorSkinId
        val (skin, slim) =
            if (serverId != null) serverId to ClientShopState.topDonatorSkinSlim
            else SkinArt.skinOf(nick) ?: (class_1068.method_4649() to true)
        // Once disabled, the painted body is used for the rest of the session's frames.
        val donor = if (TopDonatorModel.disabled) null else TopDonatorModel.entityFor(nick, skin, slim)
        if (donor == null) {
            SkinArt.drawBody(g, skin, slim, TOP_FIGURE_CX, TOP_FIGURE_TOP, TOP_FIGURE_H)
        } else {
            try {
                drawEntityBox(g, donor, TOP_FIGURE_CX, TOP_FIGURE_FOOT, TOP_FIGURE_HALF_W, TOP_FIGURE_TOP,
                    TOP_FIGURE_SIZE, TOP_FIGURE_YAW_BIAS, TOP_FIGURE_MODEL_DY)
            } catch (ex: Throwable) {
                // A failing live model is switched off and replaced by the painted body.
                TopDonatorModel.disable(ex)
                SkinArt.drawBody(g, skin, slim, TOP_FIGURE_CX, TOP_FIGURE_TOP, TOP_FIGURE_H)
            }
        }
        Paint.centeredShadowed(g, field_22793, Paint.ellipsize(field_22793, nick, TOP_NICK_W), TOP_NICK_CX, TOP_NICK_Y, 0xFFFFFF)
    }

    /** A 4x2 grid of the most recent buyers' heads, centered in the panel art. */
    private fun renderRecentBuyers(g: class_332) {
        val labels = ClientShopState.shopLabels
        val nicks = ClientShopState.recentBuyerNicks.take(RECENT_SLOTS)
        val cols = RECENT_COLS; val rows = RECENT_ROWS
        val gap = RECENT_GAP
        val innerW = 104
        val innerH = 42
        // With these constants, size = min(104 / 4, 42 / 2, 32) = 21.
        val size = minOf(innerW / cols, innerH / rows, 32).coerceAtLeast(8)
        // Example: gx = 200 + (121 − (4·21 + 3·3)) / 2 = 214, and gy = 128 + (53 − (2·21 + 3)) / 2
        // = 132.
        val gx = RECENT_ART_X + (RECENT_ART_W - (cols * size + (cols - 1) * gap)) / 2
        val gy = RECENT_ART_Y + (RECENT_ART_H - (rows * size + (rows - 1) * gap)) / 2
        // All 8 slots are always drawn, and slots without a buyer get the default head.
        for (i in 0 until RECENT_SLOTS) {
            val col = i % cols; val row = i / cols
            val x = gx + col * (size + gap); val y = gy + row * (size + gap)
            val nick = nicks.getOrNull(i)
            val tex = nick?.let { SkinArt.skinOf(it) }
            if (tex != null) SkinArt.drawHead(g, tex.first, x, y, size)
            else {
                // Fall back to the fetched head texture, then the default skin.
                if (nick != null) PlayerHeadTexture.ensureLoaded(nick)
                val head = nick?.let { PlayerHeadTexture.idFor(it) }
                if (head != null) g.method_25293(head, x, y, size, size, 0f, 0f, 32, 32, 32, 32)
                else SkinArt.drawHead(g, class_1068.method_4649(), x, y, size)
            }
        }
        if (nicks.isEmpty()) {
            Paint.centered(g, field_22793, labels?.homeRecentEmpty ?: "Sem compras recentes.", 260, 150, 0xC7C7C7)
        }
    }

    // ─── CATEGORY ───────────────────────────────────────────────────────────
    /** Entries of [selectedCategory] (null = All). */
    private fun categoryList(): List<ShopEntryView> =
        ClientShopState.entries.filter { selectedCategory == null || it.category == selectedCategory }

    /** Card grid: 3 columns × N rows. */
    private fun buildCategory() {
        buildRailHotspots()
        val list = categoryList()
        // Rounds up to whole rows: 7 entries give 3 rows.
        val rows = (list.size + 2) / 3
        // Rows are 85 px cards on an 89 px pitch, and the trailing 4 px gap is excluded. Example:
        // 3 rows give 263 px of content in a 152 px view.
        categoryScroll.configure(((rows * 89) - 4).coerceAtLeast(0), 152)
        val startXs = intArrayOf(56, 141, 227)
        list.forEachIndexed { i, entry ->
            val x = startXs[i % 3]
            val y = 39 + (i / 3) * 89
            val vy = y - categoryScroll.offset
            // Hotspots exist only for cards at least partly inside the 39..191 band.
            if (vy + 85 < 39 || vy > 191) return@forEachIndexed
            hotspots += Hotspot(x, vy, 81, 85, tooltip = entry.displayName, onClick = {
                ClientShopState.selectedProductId = entry.id
                navigate(ShopPage.PRODUCT)
            })
        }
    }

    private fun renderCategory(g: class_332) {
        val labels = ClientShopState.shopLabels
        val title = selectedCategory?.let { id -> ClientShopState.categories.firstOrNull { it.id == id }?.displayName }
            ?: labels?.categoryAll ?: "Todos"
        Paint.draw(g, field_22793, title, 59, 24, 0xFFFFFF, shadow = true)
        renderRail(g)

        val list = categoryList()
        ui.scissor(g, 50, 39, 320, 191)
        if (list.isEmpty()) {
            Paint.centered(g, field_22793, labels?.empty ?: "Nenhum produto disponível.", 185, 110, 0xC7C7C7)
        }
        val startXs = intArrayOf(56, 141, 227)
        val method = displayMethod()
        val rows = (list.size + 2) / 3
        for (row in 0 until rows) {
            val rowY = 39 + row * 89 - categoryScroll.offset
            if (rowY + 85 < 39 || rowY > 191) continue
            // Rows past the first get the panel's row band behind them.
            if (row > 0) drawCategoryRowBand(g, rowY)
            for (col in 0 until 3) {
                val entry = list.getOrNull(row * 3 + col) ?: continue
                val x = startXs[col]
                Paint.drawIcon(g, entry.icon, x + 40, rowY + 33, 3)
                Paint.draw(g, field_22793, Paint.ellipsize(field_22793, entry.displayName, 73), x + 4, rowY + 68, 0xFFFFFF, shadow = true)
                val price = Paint.formatCents(priceCentsFor(entry, method), usd = method == PaymentMethod.CARD)
                // Promotional prices are drawn red.
                val onPromo = originalPriceCentsFor(entry, method) != null
                Paint.draw(g, field_22793, price, x + 4, rowY + 77, if (onPromo) 0xFF5555 else 0x4EE986, shadow = true)
            }
        }
        g.method_44380()
        if (categoryScroll.max > 0) {
            val tx = 316; val trackY = 64; val trackH = 127
            // Example: 127 × 152 / 263 = 73 px thumb, never below 10.
            val thumbH = (trackH * categoryScroll.viewH / categoryScroll.contentH).coerceIn(10, trackH)
            val thumbY = trackY + (trackH - thumbH) * categoryScroll.offset / categoryScroll.max
            g.method_25294(tx, thumbY, tx + 5, thumbY + thumbH, Tint.OUTLINE)
        }
    }

    // ─── PRODUCT ────────────────────────────────────────────────────────────
    private fun buildProduct() {
        // Added before the early return so the back button works even with no product selected.
        hotspots += Hotspot(304, 20, 14, 14, onClick = { navigate(ShopPage.CATEGORY) }) // back
        val id = ClientShopState.selectedProductId ?: return
        // Fresh description scroll per product.
        if (id != descScrollId) {
            descScrollId = id
            descScroll.reset()
        }
        val entry = ClientShopState.entries.firstOrNull { it.id == id }
        // Wraps at the same width as renderProduct, so the scroll content matches the drawn line
        // count.
        val descLines = entry?.let { Paint.wrap(field_22793, it.description, DESC_WIDTH) } ?: emptyList()
        descScroll.configure(descLines.size * DESC_LINE_H, DESC_Y1 - DESC_Y0)
        // addToCart silently ignores the press once the cart holds 64 items.
        hotspots += Hotspot(210, 170, 50, 18, onClick = { ClientShopState.addToCart(id) })
        hotspots += Hotspot(266, 170, 50, 18, onClick = {
            quickBuyId = id
            navigate(ShopPage.CONFIRM)
        })
    }

    private fun renderProduct(g: class_332) {
        val labels = ClientShopState.shopLabels
        val entry = ClientShopState.selectedProductId?.let { sel -> ClientShopState.entries.firstOrNull { it.id == sel } }
        if (entry == null) {
            Paint.centered(g, field_22793, labels?.empty ?: "Produto indisponível.", 172, 100, 0xC7C7C7)
            return
        }
        Paint.draw(g, field_22793, Paint.ellipsize(field_22793, entry.displayName, 240), 57, 24, 0xFFFFFF, shadow = true)
        Paint.drawIcon(g, entry.icon, 118, 99, 6)
        // The description wraps in the right panel and scrolls on overflow.
        Paint.draw(g, field_22793, labels?.infoTitle ?: "Informações", DESC_X, 46, 0xFFFFFF, shadow = true)
        val descLines = Paint.wrap(field_22793, entry.description, DESC_WIDTH)
        ui.scissor(g, DESC_X, DESC_Y0, 315, DESC_Y1)
        descLines.forEachIndexed { i, line ->
            val y = DESC_Y0 + i * DESC_LINE_H - descScroll.offset
            if (y + DESC_LINE_H < DESC_Y0 || y > DESC_Y1) return@forEachIndexed
            Paint.draw(g, field_22793, line, DESC_X, y, 0xC7C7C7, shadow = true)
        }
        g.method_44380()
        if (descScroll.max > 0) {
            val sx = 318; val trackY = 61; val trackH = 105
            val thumbH = (trackH * descScroll.viewH / descScroll.contentH).coerceIn(8, trackH)
            val thumbY = trackY + (trackH - thumbH) * descScroll.offset / descScroll.max
            g.method_25294(sx, thumbY, sx + 3, thumbY + thumbH, Tint.OUTLINE)
        }
        val method = displayMethod()
        Paint.drawPriceCentered(g, field_22793, 84, 176, originalPriceCentsFor(entry, method), priceCentsFor(entry, method), usd = method == PaymentMethod.CARD, color = 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.addLabel ?: "+ADD", 235, 176, 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.buyLabel ?: "Comprar", 291, 176, 0xFFFFFF)
    }

    // ─── CART ───────────────────────────────────────────────────────────────
    private fun buildCart() {
        hotspots += Hotspot(304, 20, 14, 14, onClick = { navigate(ShopPage.HOME) }) // back
        val lines = ClientShopState.cartLines
        // Rows are 51 px tall on a 57 px pitch, and the trailing 6 px gap is excluded from the
        // content height.
        cartScroll.configure((lines.size * 57 - 6).coerceAtLeast(0), 115)
        lines.forEachIndexed { i, (entryId, _) ->
            val y0 = 40 + i * 57 - cartScroll.offset
            if (y0 + 51 < 38 || y0 > 153) return@forEachIndexed
            // Plus, minus and remove buttons of the row.
            hotspots += Hotspot(263, y0 + 4, 11, 11, onClick = { ClientShopState.addToCart(entryId); rebuild() })
            hotspots += Hotspot(289, y0 + 4, 11, 11, onClick = { ClientShopState.decrementCart(entryId); rebuild() })
            hotspots += Hotspot(304, y0 + 4, 11, 11, onClick = { ClientShopState.removeFromCart(entryId); rebuild() })
        }
        // The PIX and card buttons select the method; "Pagar" goes to the confirm page.
        val methods = ClientShopState.paymentMethods
        // A method the server does not list counts as available.
        val pixAvailable = methods.firstOrNull { it.method == PaymentMethod.PIX }?.available ?: true
        val cardAvailable = methods.firstOrNull { it.method == PaymentMethod.CARD }?.available ?: true
        // Without PIX no PIX hotspot exists, and the card plate moves to CARD_SOLO_X.
        if (pixOffered()) {
            hotspots += Hotspot(26, 159, 69, 30, enabled = pixAvailable, onClick = { ClientShopState.selectedMethod = PaymentMethod.PIX })
        }
        hotspots += Hotspot(cardPlateX() + 1, 159, 68, 30, enabled = cardAvailable, onClick = { ClientShopState.selectedMethod = PaymentMethod.CARD })
        // Clearing quickBuyId makes the confirm page purchase the whole cart.
        hotspots += Hotspot(176, 159, 144, 30, enabled = lines.isNotEmpty(), onClick = {
            quickBuyId = null
            navigate(ShopPage.CONFIRM)
        })
    }

    private fun renderCart(g: class_332) {
        val labels = ClientShopState.shopLabels
        Paint.draw(g, field_22793, labels?.cartTitle ?: "Carrinho", PANEL_TITLE_LEFT, 24, 0xFFFFFF, shadow = true)
        val lines = ClientShopState.cartLines
        if (lines.isEmpty()) {
            Paint.centered(g, field_22793, labels?.cartEmpty ?: "Carrinho vazio", 172, 90, 0xC7C7C7)
        }
        val method = displayMethod()
        ui.scissor(g, 25, 38, 319, 153)
        lines.forEachIndexed { i, (entryId, qty) ->
            val entry = ClientShopState.entries.firstOrNull { it.id == entryId } ?: return@forEachIndexed
            val y0 = 40 + i * 57 - cartScroll.offset
            if (y0 + 51 < 38 || y0 > 153) return@forEachIndexed
            if (i > 1) drawCartRowBand(g, y0)
            Paint.drawIcon(g, entry.icon, 50, y0 + 25, 2)
            Paint.draw(g, field_22793, Paint.ellipsize(field_22793, entry.displayName, 178), 79, y0 + 9, 0xFFFFFF, shadow = true)
            // Description under the name, clamped to two lines.
            val cartDescLines = Paint.wrapClamped(field_22793, entry.description, 263 - 79 - 6, 2)
            cartDescLines.forEachIndexed { li, line ->
                Paint.draw(g, field_22793, line, 79, y0 + 20 + li * 9, 0xC7C7C7, shadow = true)
            }
            Paint.centered(g, field_22793, qty.toString(), 281, y0 + 7, 0xFFFFFF)
            // Row total for the quantity; promotions also show the original.
            val rowOriginal = originalPriceCentsFor(entry, method)?.let { it * qty }
            Paint.drawPriceRightAligned(g, field_22793, 317, y0 + 38, rowOriginal, priceCentsFor(entry, method) * qty, usd = method == PaymentMethod.CARD, color = 0xF5C907)
        }
        g.method_44380()
        if (cartScroll.max > 0) {
            val sx = 314; val trackY = 40; val trackH = 111
            val thumbH = (trackH * cartScroll.viewH / cartScroll.contentH).coerceIn(8, trackH)
            val thumbY = trackY + (trackH - thumbH) * cartScroll.offset / cartScroll.max
            g.method_25294(sx, thumbY, sx + 3, thumbY + thumbH, Tint.OUTLINE)
        }
        // Method plates: PIX and card side by side, or a lone card plate when
        // PIX isn't offered.
        val cardX = cardPlateX()
        if (pixOffered()) {
            if (method == PaymentMethod.PIX) g.method_25294(26, 159, 95, 189, Tint.SELECTED)
            drawChromeIcon(g, ChromeIcon.PIX, 53, 140 + 24)
            Paint.centered(g, field_22793, labels?.forMethod(PaymentMethod.PIX) ?: "PIX", 61, 140 + 39, 0xFFFFFF)
        } else {
            // Erase the baked-in plates, then draw a single card plate.
            eraseCartFooter(g, 25, 169)
            g.method_25293(CART_TEX, cardX, CARD_PLATE_Y, CARD_PLATE_W, CARD_PLATE_H, CARD_PLATE_U, CARD_PLATE_V, CARD_PLATE_W, CARD_PLATE_H, 382, 236)
        }
        // Highlight the selected payment method.
        if (method == PaymentMethod.CARD) g.method_25294(cardX + 1, 159, cardX + CARD_PLATE_W - 1, 189, Tint.SELECTED)
        drawChromeIcon(g, ChromeIcon.CARD, cardX + CARD_ICON_DX, 140 + 24)
        Paint.centered(g, field_22793, labels?.forMethod(PaymentMethod.CARD) ?: "Cartão", cardX + CARD_LABEL_DX, 140 + 38, 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.payLabel ?: "Pagar", 176 + 72, 166, 0xFFFFFF)
        // Ids missing from the catalog contribute 0 to the total.
        val total = lines.sumOf { (id, qty) ->
            ClientShopState.entries.firstOrNull { it.id == id }?.let { priceCentsFor(it, method) * qty } ?: 0
        }
        Paint.centered(g, field_22793, Paint.formatCents(total, usd = method == PaymentMethod.CARD), 176 + 72, 176, 0xFFFFFF)
    }

    // ─── CONFIRM ────────────────────────────────────────────────────────────
    /** The product list the confirm page purchases — one entry for
     *  "Buy now", the whole cart otherwise. */
    private fun confirmLines(): List<Pair<String, Int>> =
        quickBuyId?.let { listOf(it to 1) } ?: ClientShopState.cartLines

    private fun buildConfirm() {
        buildRailHotspots()
        val lines = confirmLines()
        // Content is rows × 20 px in a 148 px view.
        confirmScroll.configure(lines.size * LIST_ROW_H, 148)
        // "Comprar" sends the purchase; "Cancelar" goes back to the cart (or the product, for quick-buy).
        hotspots += Hotspot(217, 173, 50, 18, enabled = lines.isNotEmpty(), onClick = { sendPurchase() })
        hotspots += Hotspot(271, 173, 51, 18, onClick = {
            navigate(if (quickBuyId != null) ShopPage.PRODUCT else ShopPage.CART)
        })
    }

    /** Sends the purchase of the "Buy now" product or the whole cart. */
    fun sendPurchase() {
        // Quick-buy sends one id. The cart sends expanded ids, e.g. {a→2} becomes [a, a].
        val ids = quickBuyId?.let { listOf(it) } ?: ClientShopState.cartIds
        if (ids.isEmpty()) return
        // If the server cannot receive the payload, nothing is sent and the cart flag is left as
        // it was.
        if (ClientPlayNetworking.canSend(BuyCartPayload.ID)) {
            // Remember whether this checkout came from the cart.
            ClientShopState.pendingCheckoutFromCart = quickBuyId == null
            // Unlike displayMethod, this never falls back to a preferred method that is
            // unavailable.
            ClientPlayNetworking.send(BuyCartPayload(ids, effectiveMethod()))
        }
    }

    private fun renderConfirm(g: class_332) {
        val labels = ClientShopState.shopLabels
        val lines = confirmLines()
        renderRail(g)
        val method = displayMethod()
        ui.scissor(g, 50, 43, 205, 191)
        lines.forEachIndexed { i, (id, qty) ->
            val entry = ClientShopState.entries.firstOrNull { it.id == id } ?: return@forEachIndexed
            val rowY = 43 + i * LIST_ROW_H - confirmScroll.offset
            if (rowY + LIST_ROW_H < 43 || rowY > 191) return@forEachIndexed
            // Darker strip behind every other row.
            if (i % 2 == 1) g.method_25294(50, rowY, 205, rowY + LIST_ROW_H - 1, 0x22000000)
            Paint.draw(g, field_22793, Paint.ellipsize(field_22793, "${qty}x ${entry.displayName}", 150), 50 + 2, rowY + 2, 0xFFFFFF, shadow = true)
            // Line price under the name; promotions also show the original.
            val lineOriginal = originalPriceCentsFor(entry, method)?.let { it * qty }
            Paint.drawPrice(g, field_22793, 50 + 2, rowY + 11, lineOriginal, priceCentsFor(entry, method) * qty, usd = method == PaymentMethod.CARD, color = 0xF5C907)
        }
        g.method_44380()
        // Order total in the corner, ellipsized so it stays clear of the player slot.
        val total = lines.sumOf { (id, qty) ->
            ClientShopState.entries.firstOrNull { it.id == id }?.let { priceCentsFor(it, method) * qty } ?: 0
        }
        Paint.draw(g, field_22793, Paint.ellipsize(field_22793, "${labels?.totalLabel ?: "Total"}: ${Paint.formatCents(total, usd = method == PaymentMethod.CARD)}", 100), 217, 21, 0xFFFFFF, shadow = true)
        renderPlayerCharacter(g, 268, 164, 30, 78)
        Paint.centered(g, field_22793, labels?.buyLabel ?: "Comprar", 217 + 25, 180, 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.cancelLabel ?: "Cancelar", 271 + 25, 180, 0xFFFFFF)
    }

    /** The local player's model drawn into a design-space box whose feet sit
     *  on [footY]. */
    private fun renderPlayerCharacter(g: class_332, cx: Int, footY: Int, halfWidth: Int, topY: Int, size: Int = PLAYER_MODEL_SIZE) {
        val player = field_22787?.field_1724 ?: return
        drawEntityBox(g, player, cx, footY, halfWidth, topY, size)
    }

    /** Draws a living entity into a design-space box using the vanilla
     *  inventory entity renderer, which works in screen coordinates.
     *  The design transform is popped around it and pushed again afterwards.
     *  [yawBiasPx] shifts the point the model looks at. */
    private fun drawEntityBox(
        g: class_332,
        entity: class_1309,
        cx: Int, footY: Int, halfWidth: Int, topY: Int, size: Int,
        yawBiasPx: Float = 0f, modelOffsetY: Float = 0f,
    ) {
        val sx1 = ui.toScreenX(cx - halfWidth)
        val sx2 = ui.toScreenX(cx + halfWidth)
        val sy1 = ui.toScreenY(topY)
        val sy2 = ui.toScreenY(footY)
        // Scaled to screen pixels, with a floor of 1 so tiny GUI scales still render.
        val entityScale = (size * ui.scale).toInt().coerceAtLeast(1)
        val centerY = (sy1 + sy2) / 2f
        // The bias is subtracted in screen pixels.
        val anchorX = (sx1 + sx2) / 2f - yawBiasPx
        ui.pop(g)
        try {
            class_490.method_2486(g, sx1, sy1, sx2, sy2, entityScale, modelOffsetY, anchorX, centerY, entity)
        } catch (t: Throwable) {
            // Leave no scissor enabled so later drawing isn't clipped.
            runCatching { g.method_44380() }
            // Rethrown so that renderTopDonator can disable the live model and draw the painted
            // body.
            throw t
        } finally {
            // Pushed again even on failure, so the caller's ui.pop in method_25394 stays balanced.
            ui.push(g)
        }
    }

    // ─── PAYMENT ────────────────────────────────────────────────────────────
    private fun buildPayment() {
        // Closing goes through method_25419, which also sends CloseShopPayload.
        hotspots += Hotspot(304, 20, 14, 14, onClick = { method_25419() }) // back
        hotspots += Hotspot(100, 40, 143, 151, onClick = { onPaymentPanelClick() })
        // This lies inside the panel hotspot (121..221 × 176..186 within 100..243 × 40..191).
        // Being added later, it wins hover and press there.
        hotspots += Hotspot(121, 176, 100, 10, tooltip = cancelButtonLabel(), onClick = { cancelPurchase() })
    }

    private fun cancelButtonLabel(): String = ClientShopState.shopLabels?.cancelLabel ?: "Cancelar"

    /** Sends a cancel for the pending charge and returns to the home page. */
    private fun cancelPurchase() {
        if (ClientPlayNetworking.canSend(CancelPayload.ID)) {
            ClientPlayNetworking.send(CancelPayload())
        }
        // Returns home whether or not the cancel could be sent.
        navigate(ShopPage.HOME)
    }

    /** PIX: copies the copy-paste code; Stripe: opens the checkout URL. */
    private fun onPaymentPanelClick() {
        val charge = ClientShopState.charge ?: return
        when (charge.kind) {
            ChargeKind.PIX -> charge.copyPaste?.let {
                field_22787?.field_1774?.method_1455(it)
                codeCopiedUntil = System.currentTimeMillis() + 2000L
            }
            ChargeKind.STRIPE -> charge.url?.let { openUrl(it) }
        }
    }

    /** Until when the headline shows the "code copied" feedback. */
    private var codeCopiedUntil: Long = 0

    /** Opens [url] with the platform's opener; failures are ignored. */
    private fun openUrl(url: String) {
        try {
            // Only http and https are opened. A malformed URL makes URI.create throw, which the
            // catch absorbs.
            if (URI.create(url).scheme?.lowercase() !in listOf("http", "https")) return
            class_156.method_668().method_673(URI.create(url))
        } catch (e: Exception) {
            // Ignored: the link could not be opened.
        }
    }

    private fun renderPayment(g: class_332) {
        val charge = ClientShopState.charge
        val labels = ClientShopState.chargeLabels
        if (charge == null) {
            // Nothing to pay: close instead of drawing an empty page.
            method_25419()
            return
        }
        Paint.draw(g, field_22793, Paint.ellipsize(field_22793, charge.productName, 260), PANEL_TITLE_LEFT + 7, 24, 0xFFFFFF, shadow = true)
        val copied = System.currentTimeMillis() < codeCopiedUntil
        val headline = if (copied) labels?.copied ?: "Código copiado!" else labels?.headline ?: "Efetue o pagamento"
        Paint.centered(g, field_22793, headline, 171, 52, 0xFFFFFF)
        when (charge.kind) {
            ChargeKind.PIX -> drawQr(g, charge)
            ChargeKind.STRIPE -> {
                val hint = Paint.wrapClamped(field_22793, listOf(labels?.stripeHint ?: "Clique para pagar no navegador."), 130, 6)
                var y = 90
                hint.forEach { line -> Paint.centered(g, field_22793, line, 171, y, 0xC7C7C7); y += DESC_LINE_H }
            }
        }
        Paint.centered(g, field_22793, charge.amountFormatted, 171, 168, 0xF5C907)
        drawCancelButton(g)
        val status = ClientShopState.status
        val shown = status?.text ?: labels?.awaiting ?: "Aguardando pagamento..."
        Paint.centered(g, field_22793, shown, 171, 195, statusColor(status?.state))
    }

    /** Draws the cancel button under its hotspot. */
    private fun drawCancelButton(g: class_332) {
        g.method_25294(121, 176, 221, 186, 0xAA101820.toInt())
        g.method_49601(121, 176, 100, 10, Tint.OUTLINE)
        Paint.centered(g, field_22793, cancelButtonLabel(), 171, 178, 0xFFFFFF)
    }

    /** PIX QR code at an integer scale, centered on a white quiet zone. */
    private fun drawQr(g: class_332, charge: ChargeView) {
        val tex = QrTexture.idFor(charge) ?: return
        val qrAreaW = 98
        val qrAreaH = 97
        // Largest whole scale that fits 94 px. Example: qrSize 29 gives scale 3, a draw size of
        // 87, x = 122 + (98 − 87) / 2 = 127 and y = 67 + (97 − 87) / 2 = 72. A qrSize above 94
        // draws at scale 1.
        val intScale = (94 / charge.qrSize).coerceAtLeast(1)
        val drawSize = charge.qrSize * intScale
        val x = 122 + (qrAreaW - drawSize) / 2
        val y = 67 + (qrAreaH - drawSize) / 2
        // 2 px of white on every side of the code.
        g.method_25294(x - 2, y - 2, x + drawSize + 2, y + drawSize + 2, 0xFFFFFFFF.toInt())
        g.method_25293(tex, x, y, drawSize, drawSize, 0f, 0f, charge.qrSize, charge.qrSize, charge.qrSize, charge.qrSize)
    }

    /**
     * Null and any unlisted state draw yellow.
     */
    private fun statusColor(state: String?): Int = when (state) {
        "DELIVERED", "PAID" -> 0x55FF55
        "CANCELLED", "EXPIRED", "REJECTED", "FAILED" -> 0xFF5555
        else -> 0xFFFF55
    }

    // ─── helpers ────────────────────────────────────────────────────────────

    /** The method a purchase is sent with: the user's choice, else the
     *  preferred available method, else the first available method, else AUTO. */
    private fun effectiveMethod(): PaymentMethod {
        val chosen = ClientShopState.selectedMethod
        if (chosen != PaymentMethod.AUTO) return chosen
        // A preferred method is picked only if it is also available.
        ClientShopState.paymentMethods.firstOrNull { it.available && it.preferred }?.method?.let { return it }
        return ClientShopState.paymentMethods.firstOrNull { it.available }?.method ?: PaymentMethod.AUTO
    }

    /**
     * The method whose prices the pages display: the user's choice, else the
     * preferred available method, else any available one, else the preferred
     * one, else AUTO.
     */
    private fun displayMethod(): PaymentMethod {
        val chosen = ClientShopState.selectedMethod
        if (chosen != PaymentMethod.AUTO) return chosen
        val methods = ClientShopState.paymentMethods
        methods.firstOrNull { it.available && it.preferred }?.method?.let { return it }
        methods.firstOrNull { it.available }?.method?.let { return it }
        // As a last resort the preferred method is used even when unavailable, so prices still
        // show in a known currency.
        return methods.firstOrNull { it.preferred }?.method ?: PaymentMethod.AUTO
    }

    /** PIX counts as offered when the server lists no methods at all. */
    private fun pixOffered(): Boolean {
        val methods = ClientShopState.paymentMethods
        // An empty list means PIX is offered.
        return methods.isEmpty() || methods.any { it.method == PaymentMethod.PIX }
    }

    /** X of the card plate: beside the PIX plate, or alone further left. */
    private fun cardPlateX(): Int = if (pixOffered()) CARD_PLATE_X else CARD_SOLO_X

    /**
     * AUTO and PIX both price in BRL, and only CARD prices in USD.
     */
    private fun priceCentsFor(entry: ShopEntryView, method: PaymentMethod): Int =
        if (method == PaymentMethod.CARD) entry.priceUsdCents else entry.priceBrlCents

    /** The original price behind [priceCentsFor] when the product is on
     *  promotion, else null. */
    private fun originalPriceCentsFor(entry: ShopEntryView, method: PaymentMethod): Int? =
        if (method == PaymentMethod.CARD) entry.originalPriceUsdCents else entry.originalPriceBrlCents

    private fun textureFor(page: ShopPage): class_2960 = when (page) {
        ShopPage.HOME -> HOME_TEX
        ShopPage.CATEGORY -> CATEGORY_TEX
        ShopPage.PRODUCT -> PRODUCT_TEX
        ShopPage.CART -> CART_TEX
        ShopPage.CONFIRM -> CONFIRM_TEX
        ShopPage.PAYMENT -> PAYMENT_TEX
    }

    private companion object {
        // How long a server notice stays on screen.
        const val NOTICE_DURATION_MS = 4000L

        const val PLAYER_MODEL_SIZE = 32

        // Category rail: slot pitch and the scrolling window's vertical range.
        const val RAIL_TOP = 24
        const val RAIL_PITCH = 20
        const val RAIL_VISIBLE = 5
        /**
         * Equals RAIL_TOP + RAIL_VISIBLE × RAIL_PITCH = 24 + 100.
         */
        const val RAIL_BOTTOM = 124

        const val LIST_ROW_H = 20

        // Product description area.
        const val DESC_X = 192
        const val DESC_Y0 = 59
        /**
         * The description viewport is 168 − 59 = 109 px tall.
         */
        const val DESC_Y1 = 168
        const val DESC_WIDTH = 123
        const val DESC_LINE_H = 10

        // Home cards.
        const val HOME_PRODUCT_CARDS = 3
        const val CARD_CATEGORY_SCALE = 1.058f
        const val CARD_NAME_SCALE = 1.2696f
        const val CARD_PRICE_SCALE = 0.95219994f
        const val CARD_TEXT_DY = 2
        const val CARD_W = 55
        const val CARD_BAND_W = 53
        const val PANEL_TITLE_LEFT = 26
        const val PANEL_TITLE_RIGHT = 193
        const val TITLE_CX_LEFT = 109
        const val TITLE_CX_RIGHT = 260

        // Home category scroll bar.
        const val CAT_TRACK_X0 = 26
        const val CAT_TRACK_X1 = 193
        const val CAT_TRACK_Y = 100
        const val CAT_TRACK_H = 3
        const val CAT_TRACK_GRAB = 5
        const val CAT_THUMB_MIN_W = 12
        const val CARD_TEXT_MIN_SCALE = 0.45f
        const val CAT_ICON_Y = 26
        const val CAT_NAME_Y = 53
        const val HOME_POOL_SIZE = 12

        // Recent buyers grid.
        const val RECENT_COLS = 4
        const val RECENT_ROWS = 2
        const val RECENT_SLOTS = 8

        // Home panels.
        const val PANEL_CAT_X = 25
        const val PANEL_CAT_Y = 18
        const val PANEL_CAT_W = 183
        const val PANEL_CAT_H = 84
        const val PANEL_TOP_X = 214
        const val PANEL_TOP_Y = 18
        const val PANEL_TOP_W = 106
        const val PANEL_TOP_H = 84
        const val PANEL_RECOMMENDED_X = 25
        const val PANEL_RECOMMENDED_Y = 106
        const val PANEL_RECOMMENDED_W = 183
        const val PANEL_RECOMMENDED_H = 84
        const val PANEL_RECENT_X = 214
        const val PANEL_RECENT_Y = 106
        const val PANEL_RECENT_W = 106
        const val PANEL_RECENT_H = 84
        const val RECENT_ART_X = 200
        const val RECENT_ART_Y = 128
        const val RECENT_ART_W = 121
        const val RECENT_ART_H = 53
        const val RECENT_PAD = 4
        const val RECENT_GAP = 3

        // Top donator figure and name.
        const val TOP_ART_X = 200
        const val TOP_ART_Y = 38
        const val TOP_ART_W = 121
        const val TOP_ART_H = 69
        const val TOP_FIGURE_CX = 296
        const val TOP_FIGURE_TOP = 42
        const val TOP_FIGURE_H = 61
        const val TOP_FIGURE_FOOT = 103
        const val TOP_FIGURE_SIZE = 51
        const val TOP_FIGURE_HALF_W = 25
        const val TOP_FIGURE_MODEL_DY = 0.402f
        const val TOP_FIGURE_YAW_BIAS = 55.0f
        const val TOP_NICK_CX = 239
        const val TOP_NICK_W = 66
        const val TOP_NICK_Y = 68

        // Cart footer and payment method plates.
        const val FOOTER_Y = 157
        const val FOOTER_H = 35
        const val FOOTER_BG_W = 4
        const val FOOTER_BG_U = 113.0f
        const val FOOTER_V = 168.0f
        const val CARD_PLATE_X = 100
        const val CARD_PLATE_Y = 158
        const val CARD_PLATE_W = 70
        const val CARD_PLATE_H = 32
        const val CARD_PLATE_U = 117.0f
        const val CARD_PLATE_V = 169.0f
        const val CARD_SOLO_X = 62
        const val CARD_ICON_DX = 27
        const val CARD_LABEL_DX = 35

        val HOME_TEX: class_2960 = class_2960.method_60655("ashop", "textures/gui/shop_home.png")
        val CATEGORY_TEX: class_2960 = class_2960.method_60655("ashop", "textures/gui/shop_category.png")
        val PRODUCT_TEX: class_2960 = class_2960.method_60655("ashop", "textures/gui/shop_product.png")
        val CART_TEX: class_2960 = class_2960.method_60655("ashop", "textures/gui/shop_cart.png")
        val CONFIRM_TEX: class_2960 = class_2960.method_60655("ashop", "textures/gui/shop_confirm.png")
        val PAYMENT_TEX: class_2960 = class_2960.method_60655("ashop", "textures/gui/shop_payment.png")

        // Atlas of the PIX, card and cart icons (36x12).
        val ICONS_TEX: class_2960 = class_2960.method_60655("ashop", "textures/gui/shop_icons.png")
    }
}
