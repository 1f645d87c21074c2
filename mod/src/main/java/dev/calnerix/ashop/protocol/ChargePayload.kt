/*
 * Bundles a ChargeView with its ChargeLabels under the "charge" id. CODEC writes the charge and
 * then the label map, and decode reads them back in that same order. Swapping either side alone
 * would read later fields from the wrong bytes.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * Carries a charge together with its localized labels.
 */
class ChargePayload(
    val charge: ChargeView,
    val labels: ChargeLabels,
) : class_8710 {
    /**
     * Every instance returns the shared ID, so all charge payloads map to one payload type.
     */
    override fun method_56479(): class_8710.class_9154<ChargePayload> = ID

    companion object {
        val ID: class_8710.class_9154<ChargePayload> = class_8710.class_9154(payloadId("charge"))

        /**
         * Encode order: charge, then labels.
         */
        val CODEC: class_9139<class_2540, ChargePayload> = payloadCodec(
            encode = { buf, value ->
                writeCharge(buf, value.charge)
                writeLabelMap(buf, value.labels.values)
            },
            decode = { buf ->
                val charge = readCharge(buf)
                val labels = ChargeLabels(readLabelMap(buf))
                ChargePayload(charge, labels)
            },
        )
    }
}
