/*
 * Carries one product id from client to server. CODEC writes only that string and reads it
 * straight back, so the body holds nothing else and both sides must agree on that.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Client -> server: "purchase this product".
 */
class BuyPayload(val productId: String) :
    class_8710 {
    override fun method_56479(): class_8710.class_9154<BuyPayload> = ID

    companion object {
        val ID: class_8710.class_9154<BuyPayload> =
            class_8710.class_9154(payloadId("buy"))

        /**
         * Unlike the cart purchase, there is no payment method field, so nothing but the id is
         * encoded.
         */
        val CODEC: class_9139<class_2540, BuyPayload> = payloadCodec(
            encode = { buf, value ->
                buf.method_10814(value.productId)
            },
            decode = { buf ->
                BuyPayload(buf.method_19772())
            },
        )
    }
}
