/*
 * Sends a notice text with its NoticeSeverity, encoding the severity as its ordinal followed by
 * the string.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Carries a notice text with its severity.
 */
class NoticePayload(
    val severity: NoticeSeverity,
    val text: String,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<NoticePayload> = ID

    companion object {
        val ID: class_8710.class_9154<NoticePayload> = class_8710.class_9154(payloadId("notice"))
        /**
         * Decode reads in encode order; an unknown ordinal such as 5 becomes INFO through
         * fromOrdinal instead of failing. Reordering the enum changes which severity an existing
         * ordinal maps to.
         */
        val CODEC: class_9139<class_2540, NoticePayload> = payloadCodec(
            encode = { buf, value ->
                buf.method_10804(value.severity.ordinal)
                buf.method_10814(value.text)
            },
            decode = { buf ->
                val severity = NoticeSeverity.fromOrdinal(buf.method_10816())
                val text = buf.method_19772()
                NoticePayload(severity, text)
            },
        )
    }
}
