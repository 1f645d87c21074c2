/*
 * Wraps a map of already-resolved label text keyed by ShopLabelKeys. Each named property is a
 * lookup through get, so a missing key gives null rather than an error. forMethod builds its key
 * at runtime from the payment method's name.
 */
package dev.calnerix.ashop.protocol

/**
 * Pre-resolved translation map, keyed by [ShopLabelKeys].
 */
class ShopLabels(val values: Map<String, String>) {
    /** Returns the resolved label for [key], or null when it is absent. */
    operator fun get(key: String): String? = values[key]

    /**
     * These getters are computed on every read, not stored. Each costs one map lookup and reflects
     * the current contents of values.
     */
    val title: String? get() = get(ShopLabelKeys.TITLE)
    val empty: String? get() = get(ShopLabelKeys.EMPTY)
    val close: String? get() = get(ShopLabelKeys.CLOSE)
    val categoriesTitle: String? get() = get(ShopLabelKeys.CATEGORIES_TITLE)
    val cartTitle: String? get() = get(ShopLabelKeys.CART_TITLE)
    val cartEmpty: String? get() = get(ShopLabelKeys.CART_EMPTY)
    val totalLabel: String? get() = get(ShopLabelKeys.TOTAL)
    val buyLabel: String? get() = get(ShopLabelKeys.BUY)
    val topDonorsTitle: String? get() = get(ShopLabelKeys.TOP_DONORS_TITLE)
    val topDonorsEmpty: String? get() = get(ShopLabelKeys.TOP_DONORS_EMPTY)
    val categoryAll: String? get() = get(ShopLabelKeys.CATEGORY_ALL)
    val infoTitle: String? get() = get(ShopLabelKeys.INFO_TITLE)
    val productTitle: String? get() = get(ShopLabelKeys.PRODUCT_TITLE)
    val cancelLabel: String? get() = get(ShopLabelKeys.CANCEL)
    val payLabel: String? get() = get(ShopLabelKeys.PAY)
    val addLabel: String? get() = get(ShopLabelKeys.ADD)
    val removeLabel: String? get() = get(ShopLabelKeys.REMOVE)
    val homeCategoriesTitle: String? get() = get(ShopLabelKeys.HOME_CATEGORIES_TITLE)
    val homeRecommendedTitle: String? get() = get(ShopLabelKeys.HOME_RECOMMENDED_TITLE)
    val homeTopDonatorTitle: String? get() = get(ShopLabelKeys.HOME_TOP_DONATOR_TITLE)
    val homeRecentBuyersTitle: String? get() = get(ShopLabelKeys.HOME_RECENT_BUYERS_TITLE)
    /**
     * For example, if values has no companion.home_recent_empty entry, homeRecentEmpty returns
     * null, just as get would for that key.
     */
    val homeRecentEmpty: String? get() = get(ShopLabelKeys.HOME_RECENT_EMPTY)

    /**
     * Payment-method label resolver. Looks up `companion.method_<name lowercased>`;
     * returns null when there is no entry for that method.
     */
    fun forMethod(method: PaymentMethod): String? = get(ShopLabelKeys.METHOD_PREFIX + method.name.lowercase())
}
