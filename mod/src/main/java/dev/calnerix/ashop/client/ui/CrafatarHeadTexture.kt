/*
 * Downloads a player's head image over HTTP by nick and turns it into a dynamic texture, keeping
 * the registered id for each nick. ensureLoaded starts at most one background download per nick
 * and tracks it in inFlight. idFor returns null until the texture has been registered and stored
 * in cache. Every failure path just removes the nick from inFlight, so a later ensureLoaded call
 * tries again. release frees the registered textures and empties both collections.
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

/**
 * Cabeça do jogador via [Crafatar](https://crafatar.com) (PNG público por nick).
 * Falhas são silenciosas: o nick simplesmente fica sem textura.
 */
object CrafatarHeadTexture {
    /** Tamanho pedido ao Crafatar, em pixels. */
    private const val HEAD_PX = 128
    private const val HEAD_URL = "https://crafatar.com/avatars/"

    /**
     * Written only inside the task passed to execute, so a nick appears here only after its
     * texture is registered.
     */
    private val cache = HashMap<String, class_2960>() // nick -> registered texture id
    /**
     * A concurrent set, because download threads remove entries while callers add them.
     */
    private val inFlight = ConcurrentHashMap.newKeySet<String>()

    fun idFor(nick: String): class_2960? = cache[nick]

    fun ensureLoaded(nick: String) {
        val clean = nick.trim()
        // Skips blank nicks, nicks already registered and nicks still downloading. The key is the
        // trimmed nick, so " Steve" and "Steve" share one entry.
        if (clean.isEmpty() || cache.containsKey(clean) || clean in inFlight) return
        inFlight += clean
        val thread = Thread({ downloadAndRegister(clean) }, "ashop-crafatar-$clean")
        // A daemon thread, so a stalled download does not keep the JVM running at exit.
        thread.isDaemon = true
        thread.start()
    }

    /** Baixa a cabeça (com overlay) e a registra como textura dinâmica na thread do cliente. */
    private fun downloadAndRegister(nick: String) {
        var conn: HttpURLConnection? = null
        try {
            conn = (URL("$HEAD_URL$nick?size=$HEAD_PX&overlay")
                .openConnection() as HttpURLConnection).apply {
                connectTimeout = 6000
                readTimeout = 6000
                requestMethod = "GET"
                setRequestProperty("User-Agent", "ashop-companion")
            }
            // Any status outside 2xx means no head; the nick leaves inFlight so it can be retried.
            if (conn.responseCode !in 200..299) {
                inFlight -= nick
                return
            }
            val bytes = conn.inputStream.use { it.readAllBytes() }
            // A read exception and a null from ImageIO for an unknown format both lead to the same
            // early return.
            val image = try {
                ImageIO.read(ByteArrayInputStream(bytes))
            } catch (e: Exception) {
                null
            } ?: run {
                inFlight -= nick
                return
            }
            val w = image.width
            val h = image.height
            if (w <= 0 || h <= 0) {
                inFlight -= nick
                return
            }
            val pixels = class_1011(w, h, false)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val argb = image.getRGB(x, y)
                    val r = (argb shr 16) and 0xFF
                    val g = (argb shr 8) and 0xFF
                    val b = argb and 0xFF
                    val a = (argb shr 24) and 0xFF
                    // Repacks each pixel with red and blue swapped and alpha kept on top. For
                    // example, 0xFF112233 becomes 0xFF332211.
                    pixels.method_4305(x, y, (a shl 24) or (b shl 16) or (g shl 8) or r)
                }
            }
            val tex = class_1043(pixels)
            tex.method_4527(false, false)
            // Registration runs through the client executor, and cache and inFlight are updated
            // there only after the id exists.
            class_310.method_1551().execute {
                val id = class_310.method_1551().field_1764.method_4617(texturePrefix("crafatar", nick), tex)
                cache[nick] = id
                inFlight -= nick
            }
        } catch (e: Exception) {
            // Any other failure, including a timeout after 6 seconds, only clears the in-flight
            // mark.
            inFlight -= nick
        } finally {
            // Runs on every path, including the early returns.
            conn?.disconnect()
        }
    }

    /**
     * Frees every registered texture and forgets all nicks, so later ensureLoaded calls download
     * again.
     */
    fun release() {
        val tm = class_310.method_1551().field_1764
        for (id in cache.values) tm.method_4615(id)
        cache.clear()
        inFlight.clear()
    }
}
