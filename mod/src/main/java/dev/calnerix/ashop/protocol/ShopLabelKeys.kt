/*
 * Constant translation keys for the shop UI, all under the companion. prefix. ShopLabels looks up
 * text by these keys, and ALL gathers the fixed ones into one list. Payment-method keys are the
 * one set built at runtime, from METHOD_PREFIX plus a method name.
 */
package dev.calnerix.ashop.protocol

/**
 * Translation keys for the UI text carried in [ShopLabels.values].
 */
object ShopLabelKeys {
    /**
     * These values are keys, not display text. A string changed here must still match the keys in
     * the map given to ShopLabels, or the matching getter returns null.
     */
    const val TITLE = "companion.shop_title"
    const val EMPTY = "companion.shop_empty"
    const val CLOSE = "companion.close"
    const val CATEGORIES_TITLE = "companion.categories_title"
    const val CART_TITLE = "companion.cart_title"
    const val CART_EMPTY = "companion.cart_empty"
    const val TOTAL = "companion.total_label"
    const val BUY = "companion.buy_label"
    const val TOP_DONORS_TITLE = "companion.top_donors_title"
    const val TOP_DONORS_EMPTY = "companion.top_donors_empty"
    const val CATEGORY_ALL = "companion.category_all"

    const val INFO_TITLE = "companion.info_title"
    const val PRODUCT_TITLE = "companion.product_title"
    const val CANCEL = "companion.cancel_label"
    const val PAY = "companion.pay_label"
    const val ADD = "companion.add_label"
    const val REMOVE = "companion.remove_label"

    // Home screen sections (categories / recommended / top donator / recent buyers).
    const val HOME_CATEGORIES_TITLE = "companion.home_categories_title"
    const val HOME_RECOMMENDED_TITLE = "companion.home_recommended_title"
    const val HOME_TOP_DONATOR_TITLE = "companion.home_top_donator_title"
    const val HOME_RECENT_BUYERS_TITLE = "companion.home_recent_buyers_title"
    const val HOME_RECENT_EMPTY = "companion.home_recent_empty"

    /**
     * Translation prefix for payment-method labels. Full key is built as
     * `$METHOD_PREFIX${method.name.lowercase()}`, e.g. `companion.method_pix`.
     */
    const val METHOD_PREFIX = "companion.method_"

    /**
     * These equal METHOD_PREFIX plus pix and card. ShopLabels.forMethod therefore finds them only
     * for a method whose name lowercases to pix or card, since it lowercases the name before
     * joining.
     */
    const val METHOD_PIX = "companion.method_pix"
    const val METHOD_CARD = "companion.method_card"

    /** Every label key listed above, excluding [METHOD_PREFIX]. */
    val ALL: List<String> = listOf(
        TITLE,
        EMPTY,
        CLOSE,
        CATEGORIES_TITLE,
        CART_TITLE,
        CART_EMPTY,
        TOTAL,
        BUY,
        TOP_DONORS_TITLE,
        TOP_DONORS_EMPTY,
        CATEGORY_ALL,
        INFO_TITLE,
        PRODUCT_TITLE,
        CANCEL,
        PAY,
        ADD,
        REMOVE,
        HOME_CATEGORIES_TITLE,
        HOME_RECOMMENDED_TITLE,
        HOME_TOP_DONATOR_TITLE,
        HOME_RECENT_BUYERS_TITLE,
        HOME_RECENT_EMPTY,
        METHOD_PIX,
        METHOD_CARD,
    )

}
