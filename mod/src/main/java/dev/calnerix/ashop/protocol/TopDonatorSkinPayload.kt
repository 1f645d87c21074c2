/*
 * Ships the top donor's skin as raw PNG bytes, prefixed by a length capped at
 * AShopPayloads.MAX_SKIN_PNG_BYTES.
 */
package dev.calnerix.ashop.protocol

import net.minecraft.class_2540
import net.minecraft.class_8710
import net.minecraft.class_9139

/**
 * PNG skin bytes of the top donor, truncated to 32768 bytes on the wire.
 */
public class TopDonatorSkinPayload(public val pngBytes: ByteArray) : class_8710 {
    override fun method_56479(): class_8710.class_9154<TopDonatorSkinPayload> = ID

    public companion object {
        public val ID: class_8710.class_9154<TopDonatorSkinPayload> = class_8710.class_9154(payloadId("top_skin"))

        /**
         * Encode sends only the first len bytes, so an oversized image arrives cut short rather
         * than failing. Decode clamps the length to 0..max and allocates exactly that many bytes
         * before filling them, so a claimed length of -5 gives an empty array.
         */
        public val CODEC: class_9139<class_2540, TopDonatorSkinPayload> = payloadCodec(
            encode = { buf, p ->
                val len = p.pngBytes.size.coerceAtMost(AShopPayloads.MAX_SKIN_PNG_BYTES)
                buf.method_10804(len)
                buf.method_52980(p.pngBytes, 0, len)
            },
            decode = { buf ->
                val len = buf.method_10816().coerceIn(0, AShopPayloads.MAX_SKIN_PNG_BYTES)
                val bytes = ByteArray(len).also { buf.method_52965(it, 0, len) }
                TopDonatorSkinPayload(bytes)
            }
        )
    }
}
