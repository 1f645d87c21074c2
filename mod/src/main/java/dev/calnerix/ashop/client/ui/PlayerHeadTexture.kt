/*
 * Downloads player head and body images on background threads and registers them as textures keyed
 * by the trimmed nick. ensureLoaded and ensureBodyLoaded skip nicks that are empty, already
 * cached, failed or already in flight. A decoded image is copied pixel by pixel into a class_1011.
 * A block passed to execute of class_310.method_1551() then registers it, stores the id and clears
 * the in-flight mark. Failures go into a failed set, which blocks further requests until release()
 * empties all six collections.
 */
package dev.calnerix.ashop.client.ui

import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

import javax.imageio.ImageIO

import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_5253

object PlayerHeadTexture {
    /**
     * Registered ids by nick; idFor and bodyIdFor return null until the registration block has
     * run.
     */
    private val cache = ConcurrentHashMap<String, class_2960>()
    private val bodyCache = ConcurrentHashMap<String, class_2960>()
    private val inFlight: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    private val bodyInFlight: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    /**
     * Nicks that failed once; checked before any download starts and cleared only by release().
     */
    private val failed: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    private val bodyFailed: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()

    fun idFor(nick: String): class_2960? = cache[nick]
    fun bodyIdFor(nick: String): class_2960? = bodyCache[nick]

    fun ensureLoaded(nick: String) {
        val clean = nick.trim()
        if (clean.isEmpty() || cache.containsKey(clean) || clean in failed) return
        // add returns false when the nick is already being fetched, so repeated calls during a
        // download start no second thread.
        if (!inFlight.add(clean)) return
        Thread({ downloadAndRegister(clean) }, "ashop-head-$clean").apply { isDaemon = true }.start()
    }

    fun ensureBodyLoaded(nick: String) {
        val clean = nick.trim()
        if (clean.isEmpty() || bodyCache.containsKey(clean) || clean in bodyFailed) return
        if (!bodyInFlight.add(clean)) return
        Thread({ downloadBodyAndRegister(clean) }, "ashop-body-$clean").apply { isDaemon = true }.start()
    }

    /**
     * The nick is marked failed before its in-flight mark is dropped, so an ensureLoaded call in
     * between still returns early.
     */
    private fun giveUp(nick: String) {
        failed.add(nick)
        inFlight.remove(nick)
    }

    private fun giveUpBody(nick: String) {
        bodyFailed.add(nick)
        bodyInFlight.remove(nick)
    }

    /**
     * Requests HEAD_URL + nick + "/32" with 5-second connect and read timeouts.
     */
    private fun downloadAndRegister(nick: String) {
        val conn = try {
            (URL(HEAD_URL + nick + "/" + HEAD_PX).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5000
                readTimeout = 5000
                requestMethod = "GET"
                setRequestProperty("User-Agent", "ashop-companion")
            }
        } catch (ex: Exception) {
            giveUp(nick); return
        }
        try {
            if (conn.responseCode !in 200..299) {
                giveUp(nick); return
            }
            val bytes: ByteArray = conn.inputStream.use { it.readAllBytes() }
            val image: BufferedImage? = try {
                ImageIO.read(ByteArrayInputStream(bytes))
            } catch (ex: Exception) {
                null
            }
            if (image == null) {
                giveUp(nick); return
            }
            // Only an exact 32x32 image is accepted, because the copy loop below reads HEAD_PX by
            // HEAD_PX pixels; any other size counts as a failure.
            if (image.width != HEAD_PX || image.height != HEAD_PX) {
                giveUp(nick); return
            }

            val native = class_1011(HEAD_PX, HEAD_PX, false)
            for (y in 0 until HEAD_PX) for (x in 0 until HEAD_PX) {
                // Each getRGB value is converted by method_60675 before being written at the same
                // x, y.
                native.method_4305(x, y, class_5253.class_8045.method_60675(image.getRGB(x, y)))
            }
            class_310.method_1551().execute {
                val tex = class_1043(native)
                tex.method_4527(false, false)
                // Any id already stored for this nick is passed to method_4615 before the new one
                // replaces it.
                cache[nick]?.let { class_310.method_1551().field_1764.method_4615(it) }
                cache[nick] = class_310.method_1551().field_1764.method_4617(
                    texturePrefix("head", nick), tex
                )
                inFlight.remove(nick)
            }
        } catch (ex: Exception) {
            giveUp(nick)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Same flow as downloadAndRegister, but with 8-second timeouts, the body sets, and rescaling
     * instead of a size check.
     */
    private fun downloadBodyAndRegister(nick: String) {
        val resolution = 64
        val conn = try {
            (URL(BODY_URL + nick + "/" + resolution).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
                requestMethod = "GET"
                setRequestProperty("User-Agent", "ashop-companion")
            }
        } catch (ex: Exception) {
            giveUpBody(nick); return
        }
        try {
            if (conn.responseCode !in 200..299) {
                giveUpBody(nick); return
            }
            val bytes: ByteArray = conn.inputStream.use { it.readAllBytes() }
            val image: BufferedImage? = ImageIO.read(ByteArrayInputStream(bytes))
            if (image == null) {
                giveUpBody(nick); return
            }

            // The output is 64 × 4 × 2 = 512 wide and 64 × 6 × 2 = 768 tall, drawn bilinearly
            // whatever the source size.
            val scale = 2
            val targetW = resolution * 4 * scale
            val targetH = resolution * 6 * scale
            val scaled = BufferedImage(targetW, targetH, BufferedImage.TYPE_INT_ARGB)
            val g2d = scaled.createGraphics()
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            g2d.drawImage(image, 0, 0, targetW, targetH, null)
            g2d.dispose()
            val native = class_1011(targetW, targetH, false)
            for (y in 0 until targetH) for (x in 0 until targetW) {
                native.method_4305(x, y, class_5253.class_8045.method_60675(scaled.getRGB(x, y)))
            }
            class_310.method_1551().execute {
                val tex = class_1043(native)
                tex.method_4527(false, false)
                bodyCache[nick]?.let { class_310.method_1551().field_1764.method_4615(it) }
                bodyCache[nick] = class_310.method_1551().field_1764.method_4617(
                    texturePrefix("body", nick), tex
                )
                bodyInFlight.remove(nick)
            }
        } catch (ex: Exception) {
            giveUpBody(nick)
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Unregisters every stored head and body id through method_4615 and also clears the failed
     * sets, so nicks that failed can be requested again.
     */
    fun release() {
        val manager = class_310.method_1551().field_1764
        cache.values.forEach { manager.method_4615(it) }
        bodyCache.values.forEach { manager.method_4615(it) }
        cache.clear()
        bodyCache.clear()
        inFlight.clear()
        bodyInFlight.clear()
        failed.clear()
        bodyFailed.clear()
    }

    private const val HEAD_URL = "https://mc-heads.net/avatar/"
    private const val BODY_URL = "https://mc-heads.net/body/"

    private const val HEAD_PX = 32
}
