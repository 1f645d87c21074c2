/*
 * Kinds of charge, sent by ordinal, so entry order is wire format.
 */
package dev.calnerix.ashop.protocol

enum class ChargeKind {
    PIX,
    STRIPE,
}
