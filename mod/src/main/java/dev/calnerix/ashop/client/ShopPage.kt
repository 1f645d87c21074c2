package dev.calnerix.ashop.client

/** Pages of the single, unified shop screen. */
enum class ShopPage {
    /** Storefront home. */
    HOME,

    /** A category's products. */
    CATEGORY,

    /** A product's detail page. */
    PRODUCT,

    /** The cart. */
    CART,

    /** Review step before checkout. */
    CONFIRM,

    /** Payment view for the current charge. */
    PAYMENT,
}
