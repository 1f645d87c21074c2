/*
 * Wraps a label map and gives one nullable getter per key in ChargeLabelKeys, each a plain lookup
 * through get with no fallback text.
 */
package dev.calnerix.ashop.protocol

/**
 * Typed view on the label map, keyed by [ChargeLabelKeys].
 */
class ChargeLabels(val values: Map<String, String>) {
    /**
     * Returns null when the key is absent, so callers must supply their own default text.
     */
    operator fun get(key: String): String? = values[key]

    val copyPix: String? get() = get(ChargeLabelKeys.COPY_PIX)
    val openBrowser: String? get() = get(ChargeLabelKeys.OPEN_BROWSER)
    val stripeHint: String? get() = get(ChargeLabelKeys.STRIPE_HINT)
    val awaiting: String? get() = get(ChargeLabelKeys.AWAITING)
    val close: String? get() = get(ChargeLabelKeys.CLOSE)
    val headline: String? get() = get(ChargeLabelKeys.HEADLINE)
    val copied: String? get() = get(ChargeLabelKeys.COPIED)
}
