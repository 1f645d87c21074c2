package dev.calnerix.ashop.protocol

/**
 * Stable i18n keys the companion's charge screen relies on.
 */
object ChargeLabelKeys {
    /**
     * These exact strings are how the companion's charge screen finds its labels, so renaming one
     * breaks that label's lookup.
     */
    const val COPY_PIX = "companion.copy_pix"
    const val OPEN_BROWSER = "companion.open_browser"
    const val STRIPE_HINT = "companion.stripe_hint"
    const val AWAITING = "companion.awaiting"
    const val CLOSE = "companion.close"
    const val HEADLINE = "companion.checkout_headline"
    const val COPIED = "companion.checkout_copied"

    /** Every charge label key, in a fixed order. */
    val ALL: List<String> = listOf(
        COPY_PIX, OPEN_BROWSER, STRIPE_HINT, AWAITING, CLOSE, HEADLINE, COPIED,
    )
}
