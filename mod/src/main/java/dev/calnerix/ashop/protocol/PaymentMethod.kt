package dev.calnerix.ashop.protocol

/**
 * How a charge is settled. Unknown ordinals fall back to [AUTO].
 */
enum class PaymentMethod {
    AUTO,
    PIX,
    CARD;

    companion object {
        /**
         * Adding or reordering entries shifts which ordinal maps to which method.
         */
        fun fromOrdinal(ordinal: Int): PaymentMethod =
            entries.getOrElse(ordinal) { AUTO }
    }
}
