package dev.calnerix.ashop.client.ui

import com.mojang.authlib.GameProfile

import java.util.UUID

import kotlin.text.Charsets

import net.minecraft.class_1309
import net.minecraft.class_1664
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_638
import net.minecraft.class_745
import net.minecraft.class_8685

import org.slf4j.LoggerFactory

// Cached synthetic player entity used to render the top donator as a 3D player model.
// The entity carries a preloaded class_8685 built from the given skin texture instead of
// resolving one for a real player.

object TopDonatorModel {
    private val LOGGER = LoggerFactory.getLogger("ashop")

    var disabled = false
        private set

    /**
     * Clears the cache and turns 3D rendering back on after a disable.
     */
    fun reset() {
        invalidate()
        disabled = false
    }

    fun disable(cause: Throwable) {
        // Only the first failure logs and drops the cache. Later calls do nothing until reset.
        if (disabled) return
        disabled = true
        invalidate()
        LOGGER.warn("render 3D do top donator falhou; usando o desenho 2D", cause)
    }

    private var cached: class_745? = null
    private var cachedKey: Key? = null

    private data class Key(val world: class_638, val nick: String, val skin: class_2960, val slim: Boolean)

    // The donor's entity for 3D rendering, or null if there is no local player/world yet.
    fun entityFor(nick: String, skin: class_2960, slim: Boolean): class_1309? {
        val client = class_310.method_1551()
        val world = client.field_1687
        /**
         * Without a world and a local player nothing is built, and any entity tied to an old world
         * is dropped.
         */
        if (world == null || client.field_1724 == null) {
            invalidate()
            return null
        }
        /**
         * The world is part of the key, so a new world builds a new entity instead of reusing one
         * bound to the old world.
         */
        val key = Key(world, nick, skin, slim)
        val existing = cached
        if (existing != null && cachedKey == key) return existing
        val model = if (slim) class_8685.class_7920.field_41122 else class_8685.class_7920.field_41123
        val textures = class_8685(skin, null, null, null, model, false)
        val entity = DonorEntity(world, GameProfile(syntheticUuid(nick), nick), textures)
        cached = entity
        cachedKey = key
        return entity
    }

    // Drop the cached entity and its key.
    fun invalidate() {
        cached = null
        cachedKey = null
    }

    /**
     * Name-based UUID, so the same nick always gives the same UUID. The prefix keeps it apart from
     * a hash of the bare nick.
     */
    private fun syntheticUuid(nick: String): UUID =
        UUID.nameUUIDFromBytes("ashop-top-donator:$nick".toByteArray(Charsets.UTF_8))

    // The synthetic player. It returns the preloaded textures, reports every model part as shown
    // and answers false to both game-mode checks it overrides.
    private class DonorEntity(
        world: class_638,
        profile: GameProfile,
        private val textures: class_8685,
    ) : class_745(world, profile) {
        override fun method_52814(): class_8685 = textures

        override fun method_7348(part: class_1664): Boolean = true

        override fun method_7325(): Boolean = false

        override fun method_7337(): Boolean = false
    }

}
