/*
 * Field-less signal asking the client to close the shop screen; its codec writes nothing and
 * decoding yields a new instance.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Tells the client to close the shop screen.
 */
class CloseShopPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<CloseShopPayload> = ID

    companion object {
        val ID: class_8710.class_9154<CloseShopPayload> = class_8710.class_9154(payloadId("close"))
        /**
         * Decoding reads no bytes, matching the empty encode, so only the "close" id carries
         * meaning.
         */
        val CODEC: class_9139<class_2540, CloseShopPayload> = payloadCodec(
            encode = { _, _ -> },
            decode = { CloseShopPayload() },
        )
    }
}
