/*
 * A clientbound packet carrying a success flag and a message string, registered in AShopPayloads.
 * The codec writes the boolean and then the string.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

class DocumentResultPayload(val success: Boolean, val message: String) : class_8710 {
	override fun method_56479(): class_8710.class_9154<DocumentResultPayload> = ID

	companion object {
		val ID: class_8710.class_9154<DocumentResultPayload> =
			class_8710.class_9154(payloadId("document_result"))
		val CODEC: class_9139<class_2540, DocumentResultPayload> =
			payloadCodec({ buf, value ->
			buf.method_52964(value.success)
			// The decoder below must read the fields in this same order, boolean first and then
			// string, or the two would be misread.
			buf.method_10814(value.message)
		}, { buf ->
			DocumentResultPayload(buf.readBoolean(), buf.method_19772())
		})
	}
}
