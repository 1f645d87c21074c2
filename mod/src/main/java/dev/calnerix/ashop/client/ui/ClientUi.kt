package dev.calnerix.ashop.client.ui

/**
 * Texture name prefix for a player-based texture, e.g. `ashop_head_<nick>`. The nick is
 * lowercased and any character outside `[a-z0-9_.-]` becomes `_`, so the result is a
 * valid texture path.
 */
internal fun texturePrefix(kind: String, nick: String): String =
    "ashop_${kind}_${nick.lowercase().replace(Regex("[^a-z0-9_.-]"), "_")}"
