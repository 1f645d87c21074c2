/*
 * Wraps a StatusView in a payload whose codec writes its shortId, state and text in that order,
 * then rebuilds the view by reading them back in the same order, so the encode and decode lambdas
 * must always change together.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/** A status update for a specific shortId. */
class StatusPayload(val status: StatusView) : class_8710 {
    /**
     * Returns the companion's shared ID, so every instance reports the same payload type.
     */
    override fun method_56479(): class_8710.class_9154<out class_8710> = ID

    companion object {
        val ID: class_8710.class_9154<StatusPayload> = class_8710.class_9154(payloadId("status"))

        val CODEC: class_9139<class_2540, StatusPayload> = payloadCodec(
            encode = { buf, p ->
                buf.method_10814(p.status.shortId)
                buf.method_10814(p.status.state)
                buf.method_10814(p.status.text)
            },
            decode = { buf ->
                StatusPayload(
                    StatusView(
                        shortId = buf.method_19772(),
                        state = buf.method_19772(),
                        text = buf.method_19772(),
                    ),
                )
            },
        )
    }
}
