package dev.calnerix.ashop.protocol

/**
 * Wire view of a single payment-method option.
 *
 * - [reason] is an optional explanation attached to the option.
 * - [preferred] marks the option to highlight as the default.
 */
data class PaymentMethodView(
    val method: PaymentMethod,
    val available: Boolean,
    val reason: String?,
    val preferred: Boolean,
)
