package dev.calnerix.ashop.protocol

/**
 * Translation keys for the UI text carried in [ShopLabels.values].
 */
object ShopLabelKeys {
    const val TITLE: String = "companion.shop_title"
    const val EMPTY: String = "companion.shop_empty"
    const val CLOSE: String = "companion.close"
    const val CATEGORIES_TITLE: String = "companion.categories_title"
    const val CART_TITLE: String = "companion.cart_title"
    const val CART_EMPTY: String = "companion.cart_empty"
    const val TOTAL: String = "companion.total_label"
    const val BUY: String = "companion.buy_label"
    const val TOP_DONORS_TITLE: String = "companion.top_donors_title"
    const val CATEGORY_ALL: String = "companion.category_all"
    const val INFO_TITLE: String = "companion.info_title"
    const val PRODUCT_TITLE: String = "companion.product_title"
    const val CANCEL: String = "companion.cancel_label"
    const val PAY: String = "companion.pay_label"
    const val ADD: String = "companion.add_label"
    const val REMOVE: String = "companion.remove_label"

    /**
     * Translation prefix for payment-method labels. Full key is built as
     * `$METHOD_PREFIX${method.name.lowercase()}`, e.g. `companion.method_pix`.
     */
    const val METHOD_PREFIX: String = "companion.method_"

    const val METHOD_PIX: String = "companion.method_pix"
    const val METHOD_CARD: String = "companion.method_card"

    /** Every label key listed above, excluding [METHOD_PREFIX]. */
    val ALL: List<String> = listOf(
        TITLE, EMPTY, CLOSE, CATEGORIES_TITLE, CART_TITLE, CART_EMPTY,
        TOTAL, BUY, TOP_DONORS_TITLE, CATEGORY_ALL, INFO_TITLE,
        PRODUCT_TITLE, CANCEL, PAY, ADD, REMOVE,
        METHOD_PIX, METHOD_CARD,
    )
}
