package dev.calnerix.ashop.client.ui

/**
 * Maps a category id to an icon texture bundled in the mod's resources under
 * `assets/ashop/textures/categories/<id>.png`.
 *
 * - **Allowlist:** only ids listed in [FILES] (after stripping underscores) get a
 *   bundled texture; anything else falls back to the icon the server sent, if any.
 * - **Aliases:** ids named differently from the bundled file are mapped via [ALIASES].
 */
object CategoryArt {
    /** File stems (no extension) that ship under `assets/ashop/textures/categories/`. */
    private val FILES = setOf(
        "chaves",
        "home",
        "pacoteschaves",
        "pacoteslendarios",
        "pacotesvips",
        "pokemons",
        "skins",
        "tokens",
        "vipeterno",
        "vipmensal",
        "vipplus",
        "vips",
    )

    /** Category ids that do not equal a bundled file name, mapped to the real stem. */
    private val ALIASES = mapOf(
        "token" to "tokens",
        "especiais" to "pokemons",
    )

    /**
     * Texture path for [categoryId]'s bundled icon, or [serverIcon] when this client
     * has no art for it.
     */
    fun iconFor(categoryId: String, serverIcon: String?): String? {
        val key = categoryId.lowercase()
        // Aliases match the lowercased id before underscores are stripped and skip the FILES
        // check. Other ids must match a stem: "Pacotes_VIPs" becomes "pacotesvips", while "Foo"
        // gives null.
        val file = ALIASES[key] ?: key.replace("_", "").takeIf { it in FILES }
        // Without bundled art the server icon is returned as is, so a null server icon gives null.
        return if (file != null) "ashop:textures/categories/$file.png" else serverIcon
    }
}
