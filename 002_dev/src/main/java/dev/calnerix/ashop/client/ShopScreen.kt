package dev.calnerix.ashop.client

import dev.calnerix.ashop.client.ui.Hotspot
import dev.calnerix.ashop.client.ui.Paint
import dev.calnerix.ashop.client.ui.QrTexture
import dev.calnerix.ashop.client.ui.ScrollState
import dev.calnerix.ashop.client.ui.Tint
import dev.calnerix.ashop.client.ui.UiScale
import dev.calnerix.ashop.protocol.BuyCartPayload
import dev.calnerix.ashop.protocol.CancelPayload
import dev.calnerix.ashop.protocol.ChargeKind
import dev.calnerix.ashop.protocol.ChargeView
import dev.calnerix.ashop.protocol.CloseShopPayload
import dev.calnerix.ashop.protocol.PaymentMethod
import dev.calnerix.ashop.protocol.ShopEntryView
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_490
import java.net.URI

/**
 * The shop GUI. Each page blits its texture over a 345x207 design area, which [UiScale] maps onto the
 * screen, and lays clickable [Hotspot]s over it.
 */
class ShopScreen(private var page: ShopPage = ShopPage.HOME) :
    class_437(class_2561.method_43470("a-compras")) {

    private lateinit var ui: UiScale
    private val hotspots = mutableListOf<Hotspot>()
    private var hoveredIndex = -1
    /** The hotspot that captured the mouse-down, fired on release only if still under the cursor. */
    private var pressedIndex = -1

    /** Category filter from the left rail (null = "All"). */
    private var selectedCategory: String? = null

    /** When non-null, confirm/pay act on this single product instead of the whole cart. */
    private var quickBuyId: String? = null

    /** Product the description scroller currently belongs to; changing it resets the scroll. */
    private var descScrollId: String? = null

    /** Until this time, the payment panel shows "copied" instead of the headline. */
    private var codeCopiedUntil = 0L

    /** Server notice currently on screen and when it disappears. */
    private var shownNotice: Pair<Boolean, String>? = null
    private var noticeUntil = 0L

    private val homeScroll = ScrollState()
    private val categoryScroll = ScrollState()
    private val cartScroll = ScrollState()
    private val confirmScroll = ScrollState()
    private val railScroll = ScrollState()
    private val descScroll = ScrollState()

    override fun method_25426() {
        ui = UiScale(field_22789, field_22790)
        rebuild()
    }

    /** Called whenever the synced shop/cart/price state changes. */
    fun onDataChanged() {
        // Drop a category filter or quick-buy product that no longer exists.
        selectedCategory?.let { id ->
            if (ClientShopState.categories.none { it.id == id }) selectedCategory = null
        }
        quickBuyId?.let { id ->
            if (ClientShopState.entries.none { it.id == id }) quickBuyId = null
        }
        rebuild()
    }

    /** Switches to [target] and rebuilds its hotspots. */
    fun navigate(target: ShopPage) {
        page = target
        rebuild()
    }

    override fun method_25419() {
        if (ClientPlayNetworking.canSend(CloseShopPayload.ID)) {
            ClientPlayNetworking.send(CloseShopPayload())
        }
        super.method_25419()
    }

    private fun rebuild() {
        hotspots.clear()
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
        val dx = ui.toDesignX(mouseX)
        val dy = ui.toDesignY(mouseY)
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
            hotspots.forEachIndexed { i, h -> Paint.feedback(g, h, i == hoveredIndex, i == pressedIndex) }
            renderTooltip(g, dx, dy)
            renderNotice(g)
        } finally {
            ui.pop(g)
        }
    }

    /** Blits the page's texture over the whole 345x207 design area. */
    private fun drawFrame(g: class_332, tex: class_2960) {
        g.method_25293(tex, 0, 0, 345, 207, 17f, 11f, 345, 207, 382, 236)
    }

    /** Repeats a row band of the page texture behind rows past the ones the texture already shows. */
    private fun drawCategoryRowBand(g: class_332, y: Int) =
        g.method_25293(CATEGORY_TEX, 50, y, 270, 84, 67f, 50f, 270, 84, 382, 236)

    private fun drawCartRowBand(g: class_332, y: Int) =
        g.method_25293(CART_TEX, 20, y, 300, 52, 37f, 50f, 300, 52, 382, 236)

    /** Server-driven flash notice, auto-clearing after a few seconds. */
    private fun renderNotice(g: class_332) {
        val current = ClientShopState.lastNotice
        if (current != null && current !== shownNotice) {
            shownNotice = current
            noticeUntil = System.currentTimeMillis() + NOTICE_DURATION_MS
        }
        if (System.currentTimeMillis() >= noticeUntil) {
            if (shownNotice != null) {
                shownNotice = null
                ClientShopState.lastNotice = null
            }
            return
        }
        val (isError, text) = shownNotice ?: return
        val bg = if (isError) 0xEE8C2A2A.toInt() else 0xEE1A5C75.toInt()
        val label = Paint.ellipsize(field_22793, text, 329)
        val w = (field_22793.method_1727(label) + 12).coerceAtMost(337)
        val x = (345 - w) / 2
        g.method_25294(x, 2, x + w, 12, bg)
        g.method_49601(x, 2, w, 10, Tint.OUTLINE)
        Paint.centered(g, field_22793, label, x + w / 2, 4, 0xFFFFFF)
    }

    /** Shows the hovered hotspot's label as a tooltip near the cursor. */
    private fun renderTooltip(g: class_332, dx: Double, dy: Double) {
        val tip = hotspots.getOrNull(hoveredIndex)?.tooltip ?: return
        val w = field_22793.method_1727(tip) + 6
        val x = (dx.toInt() + 6).coerceIn(0, 345 - w)
        val y = (dy.toInt() + 6).coerceIn(0, 197)
        g.method_25294(x, y, x + w, y + 10, 0xEE101820.toInt())
        g.method_51433(field_22793, tip, x + 3, y + 1, 0xFFFFFF, false)
    }

    /** Cells of the icons strip: u offset, width and height. */
    private enum class ChromeIcon(val u: Float, val w: Int, val h: Int) {
        PIX(0f, 11, 12),
        CARD(11f, 13, 10),
        CART(24f, 12, 11),
    }

    private fun drawChromeIcon(g: class_332, cell: ChromeIcon, x: Int, y: Int) =
        g.method_25293(ICONS_TEX, x, y, cell.w, cell.h, cell.u, 0f, cell.w, cell.h, 36, 12)

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0) {
            val dx = ui.toDesignX(mouseX)
            val dy = ui.toDesignY(mouseY)
            val idx = hotspots.indexOfLast { it.enabled && it.contains(dx, dy) }
            if (idx >= 0) {
                pressedIndex = idx
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button == 0 && pressedIndex >= 0) {
            val dx = ui.toDesignX(mouseX)
            val dy = ui.toDesignY(mouseY)
            val h = hotspots.getOrNull(pressedIndex)
            pressedIndex = -1
            if (h != null && h.enabled && h.contains(dx, dy)) {
                h.onClick()
                return true
            }
        }
        return super.method_25406(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val dx = ui.toDesignX(mouseX)
        val dy = ui.toDesignY(mouseY)
        val handled = when {
            (page == ShopPage.HOME || page == ShopPage.CATEGORY || page == ShopPage.CONFIRM) &&
                    dx in 25.0..48.0 && dy in 20.0..190.0 ->
                railScroll.wheel(verticalAmount, RAIL_PITCH)
            page == ShopPage.HOME && dx in 50.0..205.0 && dy in 43.0..191.0 -> homeScroll.wheel(verticalAmount, LIST_ROW_H)
            page == ShopPage.CATEGORY && dx in 50.0..320.0 && dy in 39.0..191.0 -> categoryScroll.wheel(verticalAmount, 22)
            page == ShopPage.CART && dx in 25.0..319.0 && dy in 38.0..153.0 -> cartScroll.wheel(verticalAmount, 19)
            page == ShopPage.CONFIRM && dx in 50.0..205.0 && dy in 43.0..191.0 -> confirmScroll.wheel(verticalAmount, LIST_ROW_H)
            page == ShopPage.PRODUCT && dx in 192.0..321.0 && dy in 59.0..168.0 ->
                descScroll.wheel(verticalAmount, DESC_LINE_H * 2)
            else -> false
        }
        if (handled) rebuild()
        return handled || super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25421(): Boolean = false

    // ---- shared left rail (categories) ----

    /** Rail entries: null=All, then each known category. */
    private fun railItems(): List<Pair<String?, String?>> =
        listOf<Pair<String?, String?>>(null to null) + ClientShopState.categories.map { it.id to it.icon }

    private fun buildRailHotspots() {
        val items = railItems()
        railScroll.configure(items.size * RAIL_PITCH, RAIL_VISIBLE * RAIL_PITCH)
        items.forEachIndexed { i, (catId, _) ->
            val y = RAIL_TOP + i * RAIL_PITCH - railScroll.offset
            if (y + 18 < RAIL_TOP || y > RAIL_BOTTOM) return@forEachIndexed
            val label = catId?.let { id -> ClientShopState.categories.firstOrNull { it.id == id }?.displayName }
            hotspots += Hotspot(28, y, 18, 18, tooltip = label, onClick = {
                selectedCategory = catId
                navigate(ShopPage.CATEGORY)
            })
        }
        // Cart shortcut at the bottom of the rail.
        val cartTitle = ClientShopState.shopLabels?.cartTitle ?: "Carrinho"
        hotspots += Hotspot(28, 170, 18, 18, tooltip = cartTitle, onClick = { navigate(ShopPage.CART) })
    }

    private fun renderRail(g: class_332) {
        val items = railItems()
        ui.scissor(g, 25, 22, 48, 126)
        items.forEachIndexed { i, (catId, icon) ->
            val y = RAIL_TOP + i * RAIL_PITCH - railScroll.offset
            if (y + 18 < RAIL_TOP || y > RAIL_BOTTOM) return@forEachIndexed
            if (catId != null && catId == selectedCategory) {
                g.method_25294(26, y - 1, 47, y + 19, Tint.SELECTED)
            }
            Paint.drawIcon(g, icon, 37, y + 9, scale = 1)
        }
        g.method_44380()
        // Cart icon with a quantity badge capped at 99.
        drawChromeIcon(g, ChromeIcon.CART, 31, 174)
        val qty = ClientShopState.cartTotalQty
        if (qty > 0) {
            val badge = qty.coerceAtMost(99).toString()
            g.method_25294(38, 168, 47, 176, 0xFFB83A3A.toInt())
            Paint.centered(g, field_22793, badge, 42, 169, 0xFFFFFF)
        }
    }

    // ---- page: HOME (product list) ----

    private fun homeList(): List<ShopEntryView> = ClientShopState.entries

    private fun buildHome() {
        buildRailHotspots()
        val list = homeList()
        homeScroll.configure(list.size * LIST_ROW_H, 148)
        list.forEachIndexed { i, e ->
            val y = 43 + i * LIST_ROW_H - homeScroll.offset
            if (y + LIST_ROW_H < 43 || y > 191) return@forEachIndexed
            hotspots += Hotspot(50, y, 155, LIST_ROW_H, tooltip = e.displayName, onClick = {
                ClientShopState.selectedProductId = e.id
                navigate(ShopPage.PRODUCT)
            })
        }
        val cartTitle = ClientShopState.shopLabels?.cartTitle ?: "Carrinho"
        hotspots += Hotspot(217, 173, 50, 18, tooltip = cartTitle, onClick = { navigate(ShopPage.CART) })
        val close = ClientShopState.shopLabels?.close ?: "Fechar"
        hotspots += Hotspot(271, 173, 51, 18, tooltip = close, onClick = { method_25419() })
    }

    private fun renderHome(g: class_332) {
        val labels = ClientShopState.shopLabels
        g.method_51433(field_22793, labels?.title ?: "Loja", 59, 24, 0xFFFFFF, true)
        renderRail(g)

        val list = homeList()
        val method = displayMethod()
        ui.scissor(g, 50, 43, 205, 191)
        if (list.isEmpty()) {
            Paint.centered(g, field_22793, labels?.empty ?: "Nenhum produto disponível.", 127, 110, 0xC7C7C7)
        }
        list.forEachIndexed { i, e ->
            val y = 43 + i * LIST_ROW_H - homeScroll.offset
            if (y + LIST_ROW_H < 43 || y > 191) return@forEachIndexed
            if (i % 2 == 1) g.method_25294(50, y, 205, y + LIST_ROW_H - 1, 0x22000000)
            g.method_51433(field_22793, Paint.ellipsize(field_22793, e.displayName, 150), 52, y + 2, 0xFFFFFF, true)
            val original = originalPriceCentsFor(e, method)
            val current = priceCentsFor(e, method)
            Paint.drawPrice(g, field_22793, 52, y + 11, original, current, method == PaymentMethod.CARD, 0x4EE986)
        }
        g.method_44380()
        if (homeScroll.max > 0) {
            val trackH = 148
            val thumbH = (trackH * homeScroll.viewH / homeScroll.contentH).coerceIn(8, trackH)
            val thumbY = 43 + (trackH - thumbH) * homeScroll.offset / homeScroll.max
            g.method_25294(201, thumbY, 204, thumbY + thumbH, Tint.OUTLINE)
        }

        // Cart total in the corner.
        val cartLines = ClientShopState.cartLines
        val cartSummary = if (cartLines.isEmpty()) {
            labels?.cartTitle ?: "Carrinho"
        } else {
            val total = cartLines.sumOf { (id, qty) ->
                ClientShopState.entries.firstOrNull { it.id == id }?.let { priceCentsFor(it, method) * qty } ?: 0
            }
            "${labels?.cartTitle ?: "Carrinho"}: ${Paint.formatCents(total, method == PaymentMethod.CARD)}"
        }
        g.method_51433(field_22793, Paint.ellipsize(field_22793, cartSummary, 100), 217, 21, 0xFFFFFF, true)
        renderPlayerCharacter(g, cx = 268, footY = 164, halfWidth = 30, topY = 78)
        Paint.centered(g, field_22793, labels?.cartTitle ?: "Carrinho", 242, 180, 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.close ?: "Fechar", 296, 180, 0xFFFFFF)
    }

    // ---- page: CATEGORY (product grid) ----

    private fun categoryList(): List<ShopEntryView> =
        ClientShopState.entries.filter { selectedCategory == null || it.category == selectedCategory }

    private fun buildCategory() {
        buildRailHotspots()
        val list = categoryList()
        val rows = list.chunked(3).size
        categoryScroll.configure((rows * 89 - 4).coerceAtLeast(0), 152)
        val columnX = intArrayOf(56, 141, 227)
        list.forEachIndexed { i, e ->
            val row = i / 3
            val col = i % 3
            val y = 39 + row * 89 - categoryScroll.offset
            if (y + 85 < 39 || y > 191) return@forEachIndexed
            hotspots += Hotspot(columnX[col], y, 81, 85, tooltip = e.displayName, onClick = {
                ClientShopState.selectedProductId = e.id
                navigate(ShopPage.PRODUCT)
            })
        }
    }

    private fun renderCategory(g: class_332) {
        val labels = ClientShopState.shopLabels
        val title = selectedCategory?.let { id ->
            ClientShopState.categories.firstOrNull { it.id == id }?.displayName
        } ?: (labels?.categoryAll ?: "Todos")
        g.method_51433(field_22793, title, 59, 24, 0xFFFFFF, true)
        renderRail(g)

        val list = categoryList()
        ui.scissor(g, 50, 39, 320, 191)
        if (list.isEmpty()) {
            Paint.centered(g, field_22793, labels?.empty ?: "Nenhum produto disponível.", 185, 110, 0xC7C7C7)
        }
        val columnX = intArrayOf(56, 141, 227)
        val method = displayMethod()
        list.chunked(3).forEachIndexed { row, chunk ->
            val y = 39 + row * 89 - categoryScroll.offset
            if (y + 85 < 39 || y > 191) return@forEachIndexed
            if (row > 0) drawCategoryRowBand(g, y)
            chunk.forEachIndexed { col, e ->
                val x = columnX[col]
                Paint.drawIcon(g, e.icon, x + 40, y + 33, scale = 3)
                g.method_51433(field_22793, Paint.ellipsize(field_22793, e.displayName, 73), x + 4, y + 68, 0xFFFFFF, true)
                // Promotional prices are shown in red.
                val price = Paint.formatCents(priceCentsFor(e, method), method == PaymentMethod.CARD)
                val promo = originalPriceCentsFor(e, method) != null
                g.method_51433(field_22793, price, x + 4, y + 77, if (promo) 0xFF5555 else 0x4EE986, true)
            }
        }
        g.method_44380()
        if (categoryScroll.max > 0) {
            val trackH = 127
            val thumbH = (trackH * categoryScroll.viewH / categoryScroll.contentH).coerceIn(10, trackH)
            val thumbY = 64 + (trackH - thumbH) * categoryScroll.offset / categoryScroll.max
            g.method_25294(316, thumbY, 321, thumbY + thumbH, Tint.OUTLINE)
        }
    }

    // ---- page: PRODUCT ----

    private fun buildProduct() {
        hotspots += Hotspot(304, 20, 14, 14, onClick = { navigate(ShopPage.CATEGORY) }) // back
        val id = ClientShopState.selectedProductId ?: return
        if (id != descScrollId) {
            descScrollId = id
            descScroll.reset()
        }
        val entry = ClientShopState.entries.firstOrNull { it.id == id }
        val descLines = entry?.let { Paint.wrap(field_22793, it.description, DESC_WIDTH) }.orEmpty()
        descScroll.configure(descLines.size * DESC_LINE_H, DESC_Y1 - DESC_Y0)
        hotspots += Hotspot(210, 170, 50, 18, onClick = { ClientShopState.addToCart(id) })
        hotspots += Hotspot(266, 170, 50, 18, onClick = { quickBuyId = id; navigate(ShopPage.CONFIRM) })
    }

    private fun renderProduct(g: class_332) {
        val labels = ClientShopState.shopLabels
        val entry = ClientShopState.selectedProductId
            ?.let { id -> ClientShopState.entries.firstOrNull { it.id == id } }
        if (entry == null) {
            Paint.centered(g, field_22793, labels?.empty ?: "Produto indisponível.", 172, 100, 0xC7C7C7)
            return
        }

        g.method_51433(field_22793, Paint.ellipsize(field_22793, entry.displayName, 240), 57, 24, 0xFFFFFF, true)
        Paint.drawIcon(g, entry.icon, 118, 99, scale = 6)
        g.method_51433(field_22793, labels?.infoTitle ?: "Informações", DESC_X, 46, 0xFFFFFF, true)

        val descLines = Paint.wrap(field_22793, entry.description, DESC_WIDTH)
        ui.scissor(g, DESC_X, DESC_Y0, DESC_X + DESC_WIDTH, DESC_Y1)
        descLines.forEachIndexed { i, line ->
            val y = DESC_Y0 + i * DESC_LINE_H - descScroll.offset
            if (y + DESC_LINE_H < DESC_Y0 || y > DESC_Y1) return@forEachIndexed
            g.method_51433(field_22793, line, DESC_X, y, 0xC7C7C7, true)
        }
        g.method_44380()
        if (descScroll.max > 0) {
            val trackH = DESC_Y1 - DESC_Y0 - 4
            val thumbH = (trackH * descScroll.viewH / descScroll.contentH).coerceIn(8, trackH)
            val thumbY = DESC_Y0 + 2 + (trackH - thumbH) * descScroll.offset / descScroll.max
            g.method_25294(DESC_X + DESC_WIDTH + 3, thumbY, DESC_X + DESC_WIDTH + 6, thumbY + thumbH, Tint.OUTLINE)
        }

        val method = displayMethod()
        Paint.drawPriceCentered(
            g, field_22793, 84, 176, originalPriceCentsFor(entry, method),
            priceCentsFor(entry, method), method == PaymentMethod.CARD, 0xFFFFFF,
        )
        Paint.centered(g, field_22793, labels?.addLabel ?: "+ADD", 235, 176, 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.buyLabel ?: "Comprar", 291, 176, 0xFFFFFF)
    }

    // ---- page: CART ----

    private fun buildCart() {
        hotspots += Hotspot(304, 20, 14, 14, onClick = { navigate(ShopPage.HOME) }) // back
        val lines = ClientShopState.cartLines
        cartScroll.configure((lines.size * 57 - 6).coerceAtLeast(0), 115)
        lines.forEachIndexed { i, (id, _) ->
            val y = 40 + i * 57 - cartScroll.offset
            if (y + 51 < 38 || y > 153) return@forEachIndexed
            hotspots += Hotspot(263, y + 4, 11, 11, onClick = { ClientShopState.addToCart(id); rebuild() })
            hotspots += Hotspot(289, y + 4, 11, 11, onClick = { ClientShopState.decrementCart(id); rebuild() })
            hotspots += Hotspot(304, y + 4, 11, 11, onClick = { ClientShopState.removeFromCart(id); rebuild() })
        }

        // The PIX and card buttons select the method; "Pagar" goes to the confirm page.
        val methods = ClientShopState.paymentMethods
        val pixAvailable = methods.firstOrNull { it.method == PaymentMethod.PIX }?.available ?: true
        val cardAvailable = methods.firstOrNull { it.method == PaymentMethod.CARD }?.available ?: true
        hotspots += Hotspot(26, 159, 69, 30, enabled = pixAvailable,
            onClick = { ClientShopState.selectedMethod = PaymentMethod.PIX })
        hotspots += Hotspot(101, 159, 68, 30, enabled = cardAvailable,
            onClick = { ClientShopState.selectedMethod = PaymentMethod.CARD })
        hotspots += Hotspot(176, 159, 144, 30, enabled = lines.isNotEmpty(), onClick = {
            quickBuyId = null
            navigate(ShopPage.CONFIRM)
        })
    }

    private fun renderCart(g: class_332) {
        val labels = ClientShopState.shopLabels
        g.method_51433(field_22793, labels?.cartTitle ?: "Carrinho", 26, 24, 0xFFFFFF, true)

        val lines = ClientShopState.cartLines
        if (lines.isEmpty()) {
            Paint.centered(g, field_22793, labels?.cartEmpty ?: "Carrinho vazio", 172, 90, 0xC7C7C7)
        }
        val method = displayMethod()
        ui.scissor(g, 25, 38, 319, 153)
        lines.forEachIndexed { i, (id, qty) ->
            val entry = ClientShopState.entries.firstOrNull { it.id == id } ?: return@forEachIndexed
            val y = 40 + i * 57 - cartScroll.offset
            if (y + 51 < 38 || y > 153) return@forEachIndexed
            if (i > 1) drawCartRowBand(g, y)

            Paint.drawIcon(g, entry.icon, 50, y + 25, scale = 2)
            g.method_51433(field_22793, Paint.ellipsize(field_22793, entry.displayName, 178), 79, y + 9, 0xFFFFFF, true)
            val lore = Paint.wrapClamped(field_22793, entry.description, 178, 2)
            lore.forEachIndexed { li, l -> g.method_51433(field_22793, l, 79, y + 20 + li * 9, 0xC7C7C7, true) }

            Paint.centered(g, field_22793, qty.toString(), 281, y + 7, 0xFFFFFF)

            val original = originalPriceCentsFor(entry, method)?.let { it * qty }
            Paint.drawPriceRightAligned(g, field_22793, 317, y + 38, original, priceCentsFor(entry, method) * qty,
                method == PaymentMethod.CARD, 0xF5C907)
        }
        g.method_44380()
        if (cartScroll.max > 0) {
            val trackH = 111
            val thumbH = (trackH * cartScroll.viewH / cartScroll.contentH).coerceIn(8, trackH)
            val thumbY = 40 + (trackH - thumbH) * cartScroll.offset / cartScroll.max
            g.method_25294(314, thumbY, 317, thumbY + thumbH, Tint.OUTLINE)
        }

        // Highlight the selected payment method.
        if (method == PaymentMethod.PIX) g.method_25294(26, 159, 95, 189, Tint.SELECTED)
        if (method == PaymentMethod.CARD) g.method_25294(101, 159, 169, 189, Tint.SELECTED)
        drawChromeIcon(g, ChromeIcon.PIX, 53, 164)
        Paint.centered(g, field_22793, labels?.forMethod(PaymentMethod.PIX) ?: "PIX", 61, 179, 0xFFFFFF)
        drawChromeIcon(g, ChromeIcon.CARD, 127, 164)
        Paint.centered(g, field_22793, labels?.forMethod(PaymentMethod.CARD) ?: "Cartão", 135, 178, 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.payLabel ?: "Pagar", 248, 166, 0xFFFFFF)
        val cartTotal = lines.sumOf { (id, qty) ->
            ClientShopState.entries.firstOrNull { it.id == id }?.let { priceCentsFor(it, method) * qty } ?: 0
        }
        Paint.centered(g, field_22793, Paint.formatCents(cartTotal, method == PaymentMethod.CARD), 248, 176, 0xFFFFFF)
    }

    // ---- page: CONFIRM ----

    /** Lines the confirm page buys: the quick-buy product, or the whole cart. */
    private fun confirmLines(): List<Pair<String, Int>> =
        quickBuyId?.let { listOf(it to 1) } ?: ClientShopState.cartLines

    private fun buildConfirm() {
        buildRailHotspots()
        val lines = confirmLines()
        confirmScroll.configure(lines.size * LIST_ROW_H, 148)
        // "Comprar" sends the purchase; "Cancelar" goes back to the cart (or the product, for quick-buy).
        hotspots += Hotspot(217, 173, 50, 18, enabled = lines.isNotEmpty(), onClick = {
            sendPurchase()
        })
        hotspots += Hotspot(271, 173, 51, 18, onClick = {
            navigate(if (quickBuyId != null) ShopPage.PRODUCT else ShopPage.CART)
        })
    }

    private fun sendPurchase() {
        val ids = quickBuyId?.let { listOf(it) } ?: ClientShopState.cartIds
        if (ids.isEmpty()) return
        if (ClientPlayNetworking.canSend(BuyCartPayload.ID)) {
            // Remember whether this checkout covers the cart or a single quick-buy product.
            ClientShopState.pendingCheckoutFromCart = quickBuyId == null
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
            val y = 43 + i * LIST_ROW_H - confirmScroll.offset
            if (y + LIST_ROW_H < 43 || y > 191) return@forEachIndexed
            if (i % 2 == 1) g.method_25294(50, y, 205, y + LIST_ROW_H - 1, 0x22000000)
            g.method_51433(field_22793, Paint.ellipsize(field_22793, "${qty}x ${entry.displayName}", 150), 52, y + 2, 0xFFFFFF, true)
            val original = originalPriceCentsFor(entry, method)?.let { it * qty }
            Paint.drawPrice(g, field_22793, 52, y + 11, original, priceCentsFor(entry, method) * qty,
                method == PaymentMethod.CARD, 0xF5C907)
        }
        g.method_44380()

        // Order total in the corner, ellipsized so it stays clear of the player slot.
        val total = lines.sumOf { (id, qty) ->
            ClientShopState.entries.firstOrNull { it.id == id }?.let { priceCentsFor(it, method) * qty } ?: 0
        }
        val totalText = "${labels?.totalLabel ?: "Total"}: ${Paint.formatCents(total, method == PaymentMethod.CARD)}"
        g.method_51433(field_22793, Paint.ellipsize(field_22793, totalText, 100), 217, 21, 0xFFFFFF, true)
        renderPlayerCharacter(g, cx = 268, footY = 164, halfWidth = 30, topY = 78)
        Paint.centered(g, field_22793, labels?.buyLabel ?: "Comprar", 242, 180, 0xFFFFFF)
        Paint.centered(g, field_22793, labels?.cancelLabel ?: "Cancelar", 296, 180, 0xFFFFFF)
    }

    // ---- page: PAYMENT popup ----

    /**
     * Draws the local player into the given design-space box. The entity renderer works in screen
     * coordinates, so the design transform is popped around it and pushed again afterwards.
     */
    private fun renderPlayerCharacter(g: class_332, cx: Int, footY: Int, halfWidth: Int, topY: Int) {
        val mc = field_22787 ?: return
        val player = mc.field_1724 ?: return
        val x1 = ui.toScreenX(cx - halfWidth)
        val x2 = ui.toScreenX(cx + halfWidth)
        val y1 = ui.toScreenY(topY)
        val y2 = ui.toScreenY(footY)
        ui.pop(g)
        class_490.method_2486(g, x1, y1, x2, y2, PLAYER_MODEL_SIZE, 0f, (x1 + x2) / 2f, (y1 + y2) / 2f, player)
        ui.push(g)
    }

    private fun buildPayment() {
        hotspots += Hotspot(304, 20, 14, 14, onClick = { method_25419() }) // back
        hotspots += Hotspot(100, 40, 143, 151, onClick = { onPaymentPanelClick() })
        hotspots += Hotspot(121, 176, 100, 10, tooltip = cancelButtonLabel(), onClick = { cancelPurchase() })
    }

    private fun cancelButtonLabel(): String = ClientShopState.shopLabels?.cancelLabel ?: "Cancelar"

    /** Asks the server to cancel the pending charge and returns to the home page. */
    private fun cancelPurchase() {
        if (ClientPlayNetworking.canSend(CancelPayload.ID)) {
            ClientPlayNetworking.send(CancelPayload())
        }
        navigate(ShopPage.HOME)
    }

    /** Copies the PIX code to the clipboard, or opens the card checkout link in the browser. */
    private fun onPaymentPanelClick() {
        val c = ClientShopState.charge ?: return
        when (c.kind) {
            ChargeKind.PIX -> {
                val code = c.copyPaste ?: return
                field_22787?.field_1774?.method_1455(code)
                codeCopiedUntil = System.currentTimeMillis() + 2_000
            }
            ChargeKind.STRIPE -> c.url?.let(::openUrl)
        }
    }

    private fun openUrl(url: String) {
        try {
            class_156.method_668().method_673(URI.create(url))
        } catch (e: Exception) {
            // Ignored: the link could not be opened.
        }
    }

    private fun renderPayment(g: class_332) {
        val charge = ClientShopState.charge
        val labels = ClientShopState.chargeLabels
        if (charge == null) {
            method_25419()
            return
        }
        g.method_51433(field_22793, Paint.ellipsize(field_22793, charge.productName, 260), 33, 24, 0xFFFFFF, true)
        val headline = when {
            System.currentTimeMillis() < codeCopiedUntil -> labels?.copied ?: "Código copiado!"
            else -> labels?.headline ?: "Efetue o pagamento"
        }
        Paint.centered(g, field_22793, headline, 171, 52, 0xFFFFFF)

        when (charge.kind) {
            ChargeKind.PIX -> drawQr(g, charge)
            ChargeKind.STRIPE -> {
                val hintLines = Paint.wrapClamped(field_22793, listOf(labels?.stripeHint ?: "Clique para pagar no navegador."), 130, 6)
                var hy = 90
                hintLines.forEach { line ->
                    Paint.centered(g, field_22793, line, 171, hy, 0xC7C7C7)
                    hy += 10
                }
            }
        }

        Paint.centered(g, field_22793, charge.amountFormatted, 171, 168, 0xF5C907)
        drawCancelButton(g)

        val status = ClientShopState.status
        val statusText = status?.text ?: labels?.awaiting ?: "Aguardando pagamento…"
        Paint.centered(g, field_22793, statusText, 171, 195, statusColor(status?.state))
    }

    /** The cancel button at the bottom of the payment panel. */
    private fun drawCancelButton(g: class_332) {
        val x = 121
        val y = 176
        val w = 100
        val h = 10
        g.method_25294(x, y, x + w, y + h, 0xAA101820.toInt())
        g.method_49601(x, y, w, h, Tint.OUTLINE)
        Paint.centered(g, field_22793, cancelButtonLabel(), x + w / 2, y + 2, 0xFFFFFF)
    }

    /** Draws the PIX QR code, scaled by a whole factor to fit its slot, on a white frame. */
    private fun drawQr(g: class_332, charge: ChargeView) {
        val id = QrTexture.idFor(charge) ?: return
        val n = charge.qrSize
        val scale = (94 / n).coerceAtLeast(1)
        val size = n * scale
        val x = 122 + (98 - size) / 2
        val y = 67 + (97 - size) / 2
        g.method_25294(x - 2, y - 2, x + size + 2, y + size + 2, 0xFFFFFFFF.toInt())
        g.method_25293(id, x, y, size, size, 0f, 0f, n, n, n, n)
    }

    private fun statusColor(state: String?): Int = when (state) {
        "DELIVERED" -> 0x55FF55
        "PAID" -> 0x55FF55
        "CANCELLED", "EXPIRED", "REJECTED", "FAILED" -> 0xFF5555
        else -> 0xFFFF55
    }

    // ---- helpers ----

    /** Buy button: honour the selected method, falling back to the first available one. */
    private fun effectiveMethod(): PaymentMethod {
        val selected = ClientShopState.selectedMethod
        if (selected != PaymentMethod.AUTO) return selected
        return ClientShopState.paymentMethods.firstOrNull { it.available }?.method ?: PaymentMethod.AUTO
    }

    /** Price pane: show the selected method's prices; in AUTO, preview the preferred available one. */
    private fun displayMethod(): PaymentMethod {
        val selected = ClientShopState.selectedMethod
        if (selected != PaymentMethod.AUTO) return selected
        val methods = ClientShopState.paymentMethods
        return methods.firstOrNull { it.available && it.preferred }?.method
            ?: methods.firstOrNull { it.available }?.method
            ?: methods.firstOrNull { it.preferred }?.method
            ?: PaymentMethod.AUTO
    }

    private fun priceCentsFor(entry: ShopEntryView, method: PaymentMethod): Int =
        if (method == PaymentMethod.CARD) entry.priceUsdCents else entry.priceBrlCents

    /** The pre-discount price in the given currency, or null when no sale is running for it. */
    private fun originalPriceCentsFor(entry: ShopEntryView, method: PaymentMethod): Int? =
        if (method == PaymentMethod.CARD) entry.originalPriceUsdCents else entry.originalPriceBrlCents

    private fun textureFor(page: ShopPage): class_2960 = when (page) {
        ShopPage.HOME -> CONFIRM_TEX // home shares the confirm texture
        ShopPage.CATEGORY -> CATEGORY_TEX
        ShopPage.PRODUCT -> PRODUCT_TEX
        ShopPage.CART -> CART_TEX
        ShopPage.CONFIRM -> CONFIRM_TEX
        ShopPage.PAYMENT -> PAYMENT_TEX
    }

    private companion object {
        private const val LIST_ROW_H = 20
        private const val RAIL_TOP = 24
        private const val RAIL_PITCH = 20
        private const val RAIL_VISIBLE = 5
        private const val RAIL_BOTTOM = 124
        // Product description area.
        private const val DESC_X = 192
        private const val DESC_Y0 = 59
        private const val DESC_Y1 = 168
        private const val DESC_WIDTH = 123
        private const val DESC_LINE_H = 10

        private const val NOTICE_DURATION_MS = 4000L

        private const val PLAYER_MODEL_SIZE = 32

        private val CATEGORY_TEX = class_2960.method_60655("ashop", "textures/gui/shop_category.png")
        private val PRODUCT_TEX = class_2960.method_60655("ashop", "textures/gui/shop_product.png")
        private val CART_TEX = class_2960.method_60655("ashop", "textures/gui/shop_cart.png")
        private val CONFIRM_TEX = class_2960.method_60655("ashop", "textures/gui/shop_confirm.png")
        private val PAYMENT_TEX = class_2960.method_60655("ashop", "textures/gui/shop_payment.png")
        private val ICONS_TEX = class_2960.method_60655("ashop", "textures/gui/shop_icons.png")
    }
}
