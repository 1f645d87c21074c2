/*
 * Fetches a player's head image from minotar.net by nick on a daemon thread, converts it to a
 * texture and registers it on the client thread so idFor can return its identifier. ensureLoaded
 * skips nicks already cached or in inFlight. Each failure path removes the nick from inFlight, so
 * a later call retries.
 */
package dev.calnerix.ashop.client.ui

import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

object MinotarHeadTexture {
    private val cache = HashMap<String, class_2960>()
    /**
     * A concurrent set, because the download thread removes entries while callers add them.
     */
    private val inFlight = ConcurrentHashMap.newKeySet<String>()

    private const val HEAD_PX = 128
    private const val HEAD_URL = "https://minotar.net/helm/"

    fun idFor(nick: String): class_2960? = cache[nick]

    /** Idempotente: dispara o download em background se ainda não houver. */
    fun ensureLoaded(nick: String) {
        val clean = nick.trim()
        if (clean.isEmpty()) return
        if (cache.containsKey(clean)) return
        if (inFlight.contains(clean)) return
        inFlight.add(clean)

        Thread({
            downloadAndRegister(clean)
        }, "ashop-minotar-$clean").apply {
            isDaemon = true
            start()
        }
    }

    private fun downloadAndRegister(nick: String) {
        val url = "$HEAD_URL$nick/$HEAD_PX.png"
        var conn: HttpURLConnection? = null
        try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 6_000
                readTimeout = 6_000
                requestMethod = "GET"
                setRequestProperty("User-Agent", "ashop-companion")
            }

            // A non-2xx status drops the nick from inFlight so a later ensureLoaded can retry.
            if (conn.responseCode !in 200..299) {
                inFlight.remove(nick)
                return
            }

            val bytes = conn.inputStream.use { it.readAllBytes() }
            // ImageIO.read returns null for an unrecognised format, and a decode exception is also
            // mapped to null. Either way the nick is released from inFlight.
            val image = try {
                ImageIO.read(ByteArrayInputStream(bytes))
            } catch (_: Exception) { null } ?: run { inFlight.remove(nick); return }

            val w = image.width
            val h = image.height
            if (w <= 0 || h <= 0) { inFlight.remove(nick); return }

            val nativeImage = class_1011(w, h, false)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val argb = image.getRGB(x, y)
                    val r = (argb shr 16) and 0xFF
                    val g = (argb shr 8) and 0xFF
                    val b = argb and 0xFF
                    val a = (argb shr 24) and 0xFF
                    // Swaps the red and blue channels: argb 0x80112233 gives a=0x80, r=0x11,
                    // g=0x22, b=0x33, written as 0x80332211.
                    nativeImage.method_4305(x, y, (a shl 24) or (b shl 16) or (g shl 8) or r)
                }
            }

            val tex = class_1043(nativeImage)
            tex.method_4527(false, false)

            // Texture registration must happen on the client thread
            class_310.method_1551().execute {
                val id = class_310.method_1551().field_1764.method_4617(texturePrefix("minotar", nick), tex)
                // The nick leaves inFlight only after it is in cache, so calls made meanwhile are
                // still skipped.
                cache[nick] = id
                inFlight.remove(nick)
            }
        } catch (_: Exception) {
            inFlight.remove(nick)
        } finally {
            // Runs on every path, including the early returns.
            conn?.disconnect()
        }
    }

    fun release() {
        val tm = class_310.method_1551().field_1764
        // Passes each registered identifier to method_4615, then clears both collections.
        for ((_, id) in cache) tm.method_4615(id)
        cache.clear()
        inFlight.clear()
    }
}
