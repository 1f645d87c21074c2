/*
 * Field-less signal asking the client to open the shop UI; its codec writes no bytes and decoding
 * yields a new instance.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Tells the client to open the shop UI.
 */
class OpenShopPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenShopPayload> = ID

    companion object {
        val ID: class_8710.class_9154<OpenShopPayload> = class_8710.class_9154(payloadId("open"))
        /**
         * Same empty codec shape as CloseShopPayload; only the "open" id tells the two apart.
         */
        val CODEC: class_9139<class_2540, OpenShopPayload> = payloadCodec(
            encode = { _, _ -> },
            decode = { OpenShopPayload() },
        )
    }
}
