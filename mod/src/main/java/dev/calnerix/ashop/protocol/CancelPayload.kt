/*
 * Signals a cancel with no body. The codec writes nothing and decodes to a fresh instance, so ID
 * alone identifies the packet.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Client -> server: cancel request; the packet has an empty body. */
class CancelPayload : class_8710 {
    override fun method_56479(): class_8710.class_9154<CancelPayload> = ID

    companion object {
        val ID: class_8710.class_9154<CancelPayload> =
            class_8710.class_9154(payloadId("cancel"))

        val CODEC: class_9139<class_2540, CancelPayload> =
            payloadCodec({ _, _ -> }, { CancelPayload() })
    }
}
