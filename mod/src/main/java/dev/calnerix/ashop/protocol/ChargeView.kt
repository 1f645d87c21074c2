package dev.calnerix.ashop.protocol

/**
 * qrSize carries no QR by itself; check qrPixels for null before using the size.
 */
class ChargeView(
    val kind: ChargeKind,
    val productName: String,
    val amountFormatted: String,
    /** PIX copy-paste payload, if any. */
    val copyPaste: String?,
    /**
     * QR code data. [qrSize] is the side length in cells, [qrPixels] the pixel
     * data, or null when there is no QR.
     */
    val qrSize: Int,
    val qrPixels: ByteArray?,
    /**
     * Checkout URL the player should open in a browser, or null when there is none.
     */
    val url: String?,
)
