/*
 * A clientbound packet with no fields, registered server-to-client in AShopPayloads, so its
 * arrival alone carries the meaning.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

class DocumentRequiredPayload : class_8710 {
	override fun method_56479(): class_8710.class_9154<DocumentRequiredPayload> = ID

	companion object {
		val ID: class_8710.class_9154<DocumentRequiredPayload> =
			class_8710.class_9154(payloadId("document_required"))
		/**
		 * The encoder ignores both buffer and value, and the decoder builds a fresh instance each
		 * time.
		 */
		val CODEC: class_9139<class_2540, DocumentRequiredPayload> =
			payloadCodec(
				{ _, _ -> },
				{ _ -> DocumentRequiredPayload() },
			)
	}
}
