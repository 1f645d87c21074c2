package dev.calnerix.ashop.protocol

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry

/**
 * ASHOP network protocol v6.
 *
 * All packets use Identifiers under the `ashop` namespace.
 */
object AShopPayloads {
    const val NAMESPACE = "ashop"

    /**
     * Revision of the wire layout. Bump it whenever any payload's field order or encoding changes.
     */
    const val PROTOCOL_VERSION = 6

    // Hard caps so a hostile or buggy peer can't force huge allocations.
    const val MAX_ENTRIES = 512
    /**
     * Every encoder truncates to these caps and every decoder clamps counts to them. Both sides
     * must agree on the values.
     */
    const val MAX_DESC_LINES = 64
    const val MAX_QR_SIZE = 512
    const val MAX_QR_BYTES = 32768
    const val MAX_CATEGORIES = 64
    const val MAX_DONORS = 32
    const val MAX_CART_ITEMS = 64
    const val MAX_LABELS = 128
    const val MAX_METHODS = 8
    const val MAX_RECENT_BUYERS = 8
    const val MAX_BUYER_NICK = 32
    const val MAX_SKIN_PNG_BYTES = 32768

    /**
     * Registers every payload type for encoding/decoding.
     */
    fun registerTypes() {
        // Packets travelling client -> server (serverbound).
        PayloadTypeRegistry.playC2S().apply {
            // Serverbound types. Both sides must register the same set, or the client cannot send
            // these payloads.
            register(HelloPayload.ID, HelloPayload.CODEC)
            register(OpenShopPayload.ID, OpenShopPayload.CODEC)
            register(BuyPayload.ID, BuyPayload.CODEC)
            register(BuyCartPayload.ID, BuyCartPayload.CODEC)
            register(CancelPayload.ID, CancelPayload.CODEC)
            register(CloseShopPayload.ID, CloseShopPayload.CODEC)
            register(SubmitDocumentPayload.ID, SubmitDocumentPayload.CODEC)
        }
        // Packets travelling server -> client (clientbound).
        PayloadTypeRegistry.playS2C().apply {
            // Clientbound types. A payload missing here cannot be received by the client.
            register(ShopPayload.ID, ShopPayload.CODEC)
            register(ChargePayload.ID, ChargePayload.CODEC)
            register(StatusPayload.ID, StatusPayload.CODEC)
            register(NoticePayload.ID, NoticePayload.CODEC)
            register(DocumentRequiredPayload.ID, DocumentRequiredPayload.CODEC)
            register(DocumentResultPayload.ID, DocumentResultPayload.CODEC)
            register(TopDonatorSkinPayload.ID, TopDonatorSkinPayload.CODEC)
        }
    }
}
