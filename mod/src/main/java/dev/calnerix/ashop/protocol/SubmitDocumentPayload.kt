/*
 * Sends the buyer's CPF and email as two strings, read back in the order written, so reordering
 * either side alone would put the email into cpf.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** The buyer's document (CPF) and email. */
public class SubmitDocumentPayload(
    public val cpf: String,
    public val email: String
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<SubmitDocumentPayload> = ID

    public companion object {
        public val ID: class_8710.class_9154<SubmitDocumentPayload> = class_8710.class_9154(payloadId("submit_document"))

        public val CODEC: class_9139<class_2540, SubmitDocumentPayload> = payloadCodec(
            encode = { buf, p ->
                buf.method_10814(p.cpf)
                buf.method_10814(p.email)
            },
            decode = { buf -> SubmitDocumentPayload(buf.method_19772(), buf.method_19772()) }
        )
    }
}
