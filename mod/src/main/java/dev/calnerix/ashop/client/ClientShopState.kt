package dev.calnerix.ashop.client

import dev.calnerix.ashop.client.ui.QrTexture
import dev.calnerix.ashop.client.ui.TopDonatorModel
import dev.calnerix.ashop.protocol.CategoryView
import dev.calnerix.ashop.protocol.ChargeLabels
import dev.calnerix.ashop.protocol.ChargeView
import dev.calnerix.ashop.protocol.DonorEntryView
import dev.calnerix.ashop.protocol.PaymentMethod
import dev.calnerix.ashop.protocol.PaymentMethodView
import dev.calnerix.ashop.protocol.ShopEntryView
import dev.calnerix.ashop.protocol.ShopLabels
import dev.calnerix.ashop.protocol.ShopPayload
import dev.calnerix.ashop.protocol.StatusView
import java.io.ByteArrayInputStream
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The single source of truth for the client UI: networking writes data here, the screens read
 * it. Receivers hop onto the main thread before mutating it.
 */
object ClientShopState {
    private val LOGGER: Logger = LoggerFactory.getLogger("ashop")

    @Volatile var entries: List<ShopEntryView> = emptyList()
        private set
    @Volatile var shopLabels: ShopLabels? = null
        private set

    /** Server-driven storefront layout. */
    @Volatile var categories: List<CategoryView> = emptyList()
        private set
    @Volatile var topDonors: List<DonorEntryView> = emptyList()
        private set
    @Volatile var recentBuyerNicks: List<String> = emptyList()
        private set
    @Volatile var notice: String? = null
        private set
    @Volatile var paymentMethods: List<PaymentMethodView> = emptyList()
        private set
    @Volatile var charge: ChargeView? = null
        private set
    @Volatile var chargeLabels: ChargeLabels? = null
        private set
    @Volatile var status: StatusView? = null
        private set
    @Volatile var topDonatorSkinId: class_2960? = null
        private set
    @Volatile var topDonatorSkinSlim: Boolean = false
        private set

    /**
     * The first element is true for an error. ShopScreen sets this back to null once the notice
     * has expired on screen.
     */
    @Volatile var lastNotice: Pair<Boolean, String>? = null
    /**
     * The first element is the success flag.
     */
    @Volatile var documentResult: Pair<Boolean, String>? = null

    @Volatile var selectedMethod: PaymentMethod = PaymentMethod.AUTO

    /** Product open on the detail page, or null. */
    @Volatile var selectedProductId: String? = null

    /** True when the in-flight charge came from the cart (the cart is cleared once the charge arrives). */
    @Volatile var pendingCheckoutFromCart: Boolean = false

    /**
     * Client-side cart: productId → quantity. Survives screen switches and reopenings for the
     * life of the connection, so the user can shop across pages.
     */
    private val cart = LinkedHashMap<String, Int>()

    /** Upper bound on the total quantity of items in the cart. */
    private const val MAX_CART_ITEMS = 64

    /** Expanded cart as repeated ids (the checkout payload shape). */
    val cartIds: List<String> get() = cart.flatMap { (id, qty) -> List(qty) { id } }

    /** One line per distinct product, in insertion order (for rendering). */
    val cartLines: List<Pair<String, Int>> get() = cart.entries.map { it.key to it.value }

    val cartTotalQty: Int get() = cart.values.sum()

    fun quantityOf(productId: String): Int = cart[productId] ?: 0

    fun addToCart(productId: String) {
        // The cap is checked against the total before incrementing, so at 64 items even a product
        // already in the cart is not increased.
        if (cartTotalQty >= MAX_CART_ITEMS) return
        cart[productId] = (cart[productId] ?: 0) + 1
    }

    fun decrementCart(productId: String) {
        // An absent id gives -1 and falls into the remove branch, so it is a no-op. No line is
        // ever left with quantity 0.
        val next = (cart[productId] ?: 0) - 1
        if (next <= 0) {
            cart.remove(productId)
        } else {
            cart[productId] = next
        }
    }

    fun removeFromCart(productId: String) {
        cart.remove(productId)
    }

    fun clearCart() = cart.clear()

    fun onShop(client: class_310, payload: ShopPayload) {
        entries = payload.entries
        shopLabels = payload.labels
        categories = payload.categories
        topDonors = payload.topDonors
        recentBuyerNicks = payload.recentBuyerNicks
        notice = payload.notice
        paymentMethods = payload.paymentMethods
        LOGGER.info(
            "loja recebida: {} produtos, {} categorias, {} doadores",
            entries.size,
            categories.size,
            topDonors.size,
        )

        // Drop ids that vanished from the catalog.
        val knownIds = entries.map { it.id }.toHashSet()
        // retainAll on the keys view also removes the matching map entries.
        cart.keys.retainAll(knownIds)

        // Drop a selection that no longer resolves.
        if (selectedProductId != null && entries.none { it.id == selectedProductId }) {
            selectedProductId = null
        }

        // Refresh an open shop screen in place; otherwise open the shop.
        val current = client.field_1755
        if (current is ShopScreen) {
            current.onDataChanged()
        } else {
            // The shop is opened even if some other screen is current, replacing it.
            client.method_1507(ShopScreen())
        }
    }

    fun onCharge(client: class_310, view: ChargeView, labels: ChargeLabels) {
        charge = view
        chargeLabels = labels
        // Clears the previous charge's status so it never shows against the new charge.
        status = null
        // Drops the cached QR so that the new charge's code gets drawn.
        QrTexture.invalidate()
        // The cart is emptied only once a charge arrives, so a checkout that never produces a
        // charge leaves the cart intact.
        if (pendingCheckoutFromCart) clearCart()
        pendingCheckoutFromCart = false
        val current = client.field_1755
        if (current is ShopScreen) {
            current.navigate(ShopPage.PAYMENT)
        } else {
            client.method_1507(ShopScreen(ShopPage.PAYMENT))
        }
    }

    fun onStatus(view: StatusView) {
        status = view
    }

    fun onNotice(isError: Boolean, text: String) {
        lastNotice = isError to text
    }

    fun onDocumentRequired(client: class_310) {
        val current = client.field_1755
        if (current is ShopScreen) {
            // A document request is ignored unless the shop screen is open.
            client.method_1507(DocumentEntryScreen(current))
        }
    }

    fun onDocumentResult(success: Boolean, message: String) {
        documentResult = success to message
    }

    fun onTopDonatorSkin(skinPng: ByteArray) {
        val client = class_310.method_1551()
        val textures = client.field_1764
        TopDonatorModel.invalidate()
        // Releases the previous skin before decoding, so a failed decode leaves topDonatorSkinId
        // null and the home page falls back to SkinArt.
        topDonatorSkinId?.let { textures.method_4615(it) }
        topDonatorSkinId = null
        topDonatorSkinSlim = false

        try {
            val image = class_1011.method_4309(ByteArrayInputStream(skinPng))
            // Modelo slim: pixel (46, 52) do braço é transparente.
            topDonatorSkinSlim =
                image.method_4307() >= 64 &&
                    image.method_4323() >= 64 &&
                    (image.method_4315(46, 52) ushr 24) == 0
            val texture = class_1043(image)
            texture.method_4527(false, false)
            topDonatorSkinId = textures.method_4617("ashop_top_skin", texture)
        } catch (_: Exception) {
            topDonatorSkinSlim = false
        }
    }

    fun clear() {
        entries = emptyList()
        shopLabels = null
        categories = emptyList()
        topDonors = emptyList()
        recentBuyerNicks = emptyList()
        notice = null
        paymentMethods = emptyList()
        charge = null
        chargeLabels = null
        status = null
        lastNotice = null
        documentResult = null
        selectedProductId = null
        pendingCheckoutFromCart = false
        selectedMethod = PaymentMethod.AUTO
        // Unlike onTopDonatorSkin, this also resets selectedMethod to AUTO and empties the cart.
        topDonatorSkinId?.let { class_310.method_1551().field_1764.method_4615(it) }
        topDonatorSkinId = null
        topDonatorSkinSlim = false
        TopDonatorModel.invalidate()
        QrTexture.release()
        clearCart()
    }

}
