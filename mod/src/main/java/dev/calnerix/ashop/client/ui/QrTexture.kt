/*
 * Builds a square black-and-white texture from a charge's packed QR bits and caches one identifier
 * for it. A changed key releases the old texture first, and release clears the shared state.
 */
package dev.calnerix.ashop.client.ui

import dev.calnerix.ashop.protocol.ChargeView
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

object QrTexture {
    private var id: class_2960? = null
    private var cacheKey = 0

    fun idFor(charge: ChargeView): class_2960? {
        val bits = charge.qrPixels ?: return null
        val size = charge.qrSize
        if (size <= 0) return null
        val key = bits.contentHashCode() * 31 + size
        // Reuse happens only while an id is held and the key matches.
        id?.let { if (key == cacheKey) return it }
        release()

        val tex = class_1043(size, size, false)
        val img = tex.method_4525() ?: return null
        // Modules are packed row-major, most significant bit first
        for (y in 0 until size) for (x in 0 until size) {
            val i = y * size + x
            // Bit i sits in byte i/8 under mask 0x80 >> (i mod 8): i = 10 reads byte 1 with mask
            // 0x20. Bytes past the array read as white.
            val set = (i ushr 3) < bits.size && (bits[i ushr 3].toInt() and (0x80 ushr (i and 7))) != 0
            img.method_4305(x, y, if (set) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
        }
        tex.method_4527(false, false)
        tex.method_4524()

        val newId = class_310.method_1551().field_1764.method_4617("ashop_qr", tex)
        id = newId
        cacheKey = key
        return newId
    }

    fun invalidate() = release()

    fun release() {
        id?.let { class_310.method_1551().field_1764.method_4615(it) }
        id = null
        cacheKey = 0
    }
}
