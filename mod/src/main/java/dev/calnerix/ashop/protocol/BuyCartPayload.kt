package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client -> server: "purchase every one of these products".
 *
 * [method] defaults to [PaymentMethod.AUTO], which is also what the decoder
 * uses when the packet carries no method at all.
 */
class BuyCartPayload(
    val productIds: List<String>,
    val method: PaymentMethod = PaymentMethod.AUTO,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<BuyCartPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BuyCartPayload> =
            class_8710.class_9154(payloadId("buy_cart"))

        /**
         * Wire layout: a varint count, that many strings, then a varint method ordinal. The
         * decoder clamps the count to MAX_CART_ITEMS.
         */
        val CODEC: class_9139<class_2540, BuyCartPayload> = payloadCodec(
            encode = { buf, value ->
                val ids = value.productIds.take(AShopPayloads.MAX_CART_ITEMS)
                buf.method_10804(ids.size)
                ids.forEach { buf.method_10814(it) }
                buf.method_10804(value.method.ordinal)
            },
            decode = { buf ->
                val count = buf.method_10816().coerceIn(0, AShopPayloads.MAX_CART_ITEMS)
                val ids = List(count) { buf.method_19772() }
                val method = if (buf.readableBytes() > 0) {
                    // The method travels by ordinal, so reordering PaymentMethod changes what old
                    // packets mean. A packet that ends before this field decodes as AUTO.
                    PaymentMethod.fromOrdinal(buf.method_10816())
                } else {
                    PaymentMethod.AUTO
                }
                BuyCartPayload(ids, method)
            },
        )
    }
}
