package dev.calnerix.ashop.protocol

/** Strongly typed view of a shop entry as it lands on the client. */
data class ShopEntryView(
    val id: String,
    val displayName: String,
    val priceFormatted: String,
    val description: List<String>,
    val category: String,
    val priceBrlCents: Int,
    val priceUsdCents: Int,
    val icon: String,
    /** Original price in BRL cents, or null. */
    val originalPriceBrlCents: Int? = null,
    /** Original price in USD cents, or null. */
    val originalPriceUsdCents: Int? = null,
)
