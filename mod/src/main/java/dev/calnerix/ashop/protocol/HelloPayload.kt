/*
 * Carries one protocolVersion int under the "hello" id, written with method_10804 and read back
 * with method_10816.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * No range check is applied; whatever int the buffer yields becomes protocolVersion.
 */
class HelloPayload(val protocolVersion: Int) : class_8710 {
    override fun method_56479(): class_8710.class_9154<HelloPayload> = ID

    companion object {
        val ID: class_8710.class_9154<HelloPayload> = class_8710.class_9154(payloadId("hello"))
        val CODEC: class_9139<class_2540, HelloPayload> = payloadCodec(
            encode = { buf, value -> buf.method_10804(value.protocolVersion) },
            decode = { HelloPayload(it.method_10816()) },
        )
    }
}
