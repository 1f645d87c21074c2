/*
 * Draws and measures shop UI text in one custom font, and handles fitting, wrapping, prices, hover
 * overlays and item or texture icons. Every width is measured on the same styled text that gets
 * drawn, so layout numbers match what appears on screen. The fitted draws combine width(),
 * ellipsize() and a pushed transform that is popped afterwards, so their scale never leaks into
 * later draws. The price helpers build on formatCents, strikethrough and the aligned draw calls.
 */
package dev.calnerix.ashop.client.ui

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_7923

object Paint {
    /**
     * Font id applied by styled() and bold(); width() measures with it too, so swapping it changes
     * every layout computed here.
     */
    val FONT: class_2960 = class_2960.method_60655("calnerix", "avfont")

    private const val ELLIPSIS = "..."
    private const val PRICE_GAP = 3

    fun styled(s: String): class_2561 = class_2561.method_43470(s).method_27694 { it.method_27704(FONT) }

    fun width(tr: class_327, s: String): Int = tr.method_27525(styled(s))

    fun draw(g: class_332, tr: class_327, s: String, x: Int, y: Int, color: Int, shadow: Boolean = true) {
        g.method_51439(tr, styled(s), x, y, color, shadow)
    }

    /**
     * The shadow is drawn by hand one pixel down and right in shadowColor, then the text over it
     * with the built-in shadow turned off.
     */
    fun drawShadowed(g: class_332, tr: class_327, s: String, x: Int, y: Int, color: Int, shadowColor: Int = 0x3F3F3F) {
        val text = styled(s)
        g.method_51439(tr, text, x + 1, y + 1, shadowColor, false)
        g.method_51439(tr, text, x, y, color, false)
    }

    fun centeredShadowed(g: class_332, tr: class_327, s: String, cx: Int, y: Int, color: Int, shadowColor: Int = 0x3F3F3F) {
        drawShadowed(g, tr, s, cx - width(tr, s) / 2, y, color, shadowColor)
    }

    // Shrinks the text to fit maxWidth, but never below minScale; if it still doesn't fit, it is ellipsized.
    fun drawFitted(g: class_332, tr: class_327, s: String, x: Int, y: Int, maxWidth: Int, baseScale: Float, color: Int, minScale: Float = 0f, shadow: Boolean = true) {
        if (s.isEmpty() || maxWidth <= 0) return
        val natural = width(tr, s)
        val fit = if (natural <= 0) baseScale else minOf(baseScale, maxWidth.toFloat() / natural)
        val finalScale = maxOf(fit, minScale.coerceAtMost(baseScale))
        val text = if (finalScale > fit) ellipsize(tr, s, (maxWidth / finalScale).toInt()) else s
        g.method_51448().method_22903()
        // Shifting y by half the height lost to shrinking keeps the smaller text vertically
        // centered in a line of baseScale height; with font height 9 and scale 0.75 from 1 that is
        // 1.125.
        g.method_51448().method_46416(x.toFloat(), y + (baseScale - finalScale) * tr.field_2000 / 2f, 0f)
        g.method_51448().method_22905(finalScale, finalScale, 1f)
        draw(g, tr, text, 0, 0, color, shadow)
        g.method_51448().method_22909()
    }

    fun centeredFitted(g: class_332, tr: class_327, s: String, cx: Int, y: Int, maxWidth: Int, baseScale: Float, color: Int, minScale: Float = 0f, shadow: Boolean = true) {
        if (s.isEmpty() || maxWidth <= 0) return
        val natural = width(tr, s)
        val fit = if (natural <= 0) baseScale else minOf(baseScale, maxWidth.toFloat() / natural)
        val finalScale = maxOf(fit, minScale.coerceAtMost(baseScale))
        val text = if (finalScale > fit) ellipsize(tr, s, (maxWidth / finalScale).toInt()) else s
        // Measured after ellipsizing and scaling, so centering follows the text that is actually
        // drawn.
        val renderedW = width(tr, text) * finalScale
        g.method_51448().method_22903()
        g.method_51448().method_46416(cx - renderedW / 2f, y + (baseScale - finalScale) * tr.field_2000 / 2f, 0f)
        g.method_51448().method_22905(finalScale, finalScale, 1f)
        draw(g, tr, text, 0, 0, color, shadow)
        g.method_51448().method_22909()
    }

    /**
     * Drops trailing characters until the text fits maxWidth minus the ellipsis width. Example:
     * maxWidth 50 with an ellipsis of width 9 leaves a budget of 41. Returns "" when not even the
     * ellipsis fits.
     */
    fun ellipsize(tr: class_327, s: String, maxWidth: Int): String {
        if (maxWidth <= 0) return ""
        if (width(tr, s) <= maxWidth) return s
        val budget = maxWidth - width(tr, ELLIPSIS)
        if (budget <= 0) return ""
        var text = s
        while (text.isNotEmpty() && width(tr, text) > budget) text = text.dropLast(1)
        return text + ELLIPSIS
    }

    /**
     * Greedy word wrap on single spaces. A word wider than maxWidth stays whole on its own line,
     * because a line is only broken once it already holds text. An empty input line yields one
     * empty line, so blank lines survive.
     */
    private fun wrapLine(tr: class_327, line: String, maxWidth: Int): List<String> {
        if (line.isEmpty()) return listOf("")
        val out = ArrayList<String>()
        var cur = StringBuilder()
        for (word in line.split(' ')) {
            val candidate = if (cur.isEmpty()) word else "$cur $word"
            if (width(tr, candidate) > maxWidth && cur.isNotEmpty()) {
                out.add(cur.toString())
                cur = StringBuilder(word)
            } else {
                cur = StringBuilder(candidate)
            }
        }
        // Adds the last open line; the out.isEmpty() check makes sure at least one line is
        // returned.
        if (cur.isNotEmpty() || out.isEmpty()) out.add(cur.toString())
        return out
    }

    fun wrap(tr: class_327, lines: List<String>, width: Int): List<String> =
        lines.flatMap { wrapLine(tr, it, width) }

    /**
     * Keeps the first maxLines - 1 wrapped lines as they are and passes the next line through
     * ellipsize; lines after that are dropped. maxLines of 0 or less returns nothing.
     */
    fun wrapClamped(tr: class_327, lines: List<String>, width: Int, maxLines: Int): List<String> {
        val wrapped = wrap(tr, lines, width)
        if (wrapped.size <= maxLines) return wrapped
        if (maxLines <= 0) return emptyList()
        val head = wrapped.take(maxLines - 1)
        val tail = wrapped.getOrElse(maxLines - 1) { "" }
        return head + ellipsize(tr, tail, width)
    }

    fun centered(g: class_332, tr: class_327, s: String, cx: Int, y: Int, color: Int, shadow: Boolean = true) {
        draw(g, tr, s, cx - width(tr, s) / 2, y, color, shadow)
    }

    fun rightAligned(g: class_332, tr: class_327, s: String, rightX: Int, y: Int, color: Int, shadow: Boolean = true) {
        draw(g, tr, s, rightX - width(tr, s), y, color, shadow)
    }

    fun drawBold(g: class_332, tr: class_327, s: String, x: Int, y: Int, color: Int, shadow: Boolean = true) {
        g.method_51439(tr, bold(s), x, y, color, shadow)
    }

    /**
     * Bold glyphs measure wider than regular ones, so bold text has its own width and ellipsize
     * helpers instead of reusing width() and ellipsize().
     */
    private fun bold(s: String): class_2561 =
        class_2561.method_43470(s).method_27694 { it.method_10982(true).method_27704(FONT) }

    fun boldWidth(tr: class_327, s: String): Int = tr.method_27525(bold(s))

    fun ellipsizeBold(tr: class_327, s: String, maxWidth: Int): String {
        if (maxWidth <= 0) return ""
        if (boldWidth(tr, s) <= maxWidth) return s
        val budget = maxWidth - boldWidth(tr, ELLIPSIS)
        if (budget <= 0) return ""
        var text = s
        while (text.isNotEmpty() && boldWidth(tr, text) > budget) text = text.dropLast(1)
        return text + ELLIPSIS
    }

    fun centeredBold(g: class_332, tr: class_327, s: String, cx: Int, y: Int, color: Int, shadow: Boolean = true) {
        drawBold(g, tr, s, cx - boldWidth(tr, s) / 2, y, color, shadow)
    }

    /**
     * Integer division splits cents into units and two-digit cents, e.g. 1999 gives "$19.99" in
     * USD and "R$ 19,99" otherwise.
     */
    fun formatCents(cents: Int, usd: Boolean): String {
        val whole = cents / 100
        val frac = cents % 100
        return if (usd) "$%d.%02d".format(whole, frac) else "R\$ %d,%02d".format(whole, frac)
    }

    fun strikethrough(g: class_332, tr: class_327, s: String, x: Int, y: Int, color: Int, lineColor: Int = 0xFF000000.toInt()) {
        draw(g, tr, s, x, y, color, shadow = true)
        // A one-pixel line at half the font height, as wide as the text.
        val lineY = y + tr.field_2000 / 2
        g.method_25294(x, lineY, x + width(tr, s), lineY + 1, lineColor)
    }

    fun drawPrice(g: class_332, tr: class_327, x: Int, y: Int, originalCents: Int?, currentCents: Int, usd: Boolean, color: Int) {
        val current = formatCents(currentCents, usd)
        // The sale layout is used only when the original price is strictly higher; an equal or
        // null original shows just the current price in the caller's color.
        if (originalCents != null && originalCents > currentCents) {
            val original = formatCents(originalCents, usd)
            strikethrough(g, tr, original, x, y, 0xC7C7C7)
            draw(g, tr, current, x + width(tr, original) + PRICE_GAP, y, 0xFF5555, shadow = true)
        } else {
            draw(g, tr, current, x, y, color, shadow = true)
        }
    }

    fun drawPriceRightAligned(g: class_332, tr: class_327, rightX: Int, y: Int, originalCents: Int?, currentCents: Int, usd: Boolean, color: Int) {
        val current = formatCents(currentCents, usd)
        if (originalCents != null && originalCents > currentCents) {
            val original = formatCents(originalCents, usd)
            // The current price ends exactly at rightX, and the struck-out original sits PRICE_GAP
            // pixels to its left.
            val currentX = rightX - width(tr, current)
            draw(g, tr, current, currentX, y, 0xFF5555, shadow = true)
            val originalW = width(tr, original)
            strikethrough(g, tr, original, currentX - PRICE_GAP - originalW, y, 0xC7C7C7)
        } else {
            rightAligned(g, tr, current, rightX, y, color)
        }
    }

    fun drawPriceCentered(g: class_332, tr: class_327, cx: Int, y: Int, originalCents: Int?, currentCents: Int, usd: Boolean, color: Int) {
        val current = formatCents(currentCents, usd)
        if (originalCents != null && originalCents > currentCents) {
            val original = formatCents(originalCents, usd)
            // Centers the combined width of both prices and the gap, not just the current price.
            val totalW = width(tr, original) + PRICE_GAP + width(tr, current)
            val startX = cx - totalW / 2
            strikethrough(g, tr, original, startX, y, 0xC7C7C7)
            draw(g, tr, current, startX + width(tr, original) + PRICE_GAP, y, 0xFF5555, shadow = true)
        } else {
            centered(g, tr, current, cx, y, color)
        }
    }

    fun feedback(g: class_332, h: Hotspot, hovered: Boolean, pressed: Boolean) {
        // Priority is disabled, then pressed, then hovered; an enabled, idle hotspot gets no
        // overlay.
        when {
            !h.enabled -> g.method_25294(h.x, h.y, h.x + h.w, h.y + h.h, Tint.DISABLED)
            pressed -> g.method_25294(h.x, h.y, h.x + h.w, h.y + h.h, Tint.PRESS)
            hovered -> g.method_25294(h.x, h.y, h.x + h.w, h.y + h.h, Tint.HOVER)
        }
    }

    // Unknown, unparsable or empty ids fall back to paper
    fun itemFor(iconId: String?): class_1792 {
        val id = iconId?.trim()?.takeIf(String::isNotEmpty)?.let { class_2960.method_12829(it) }
        if (id != null) {
            // A registry miss falls back to the paper item, and a lookup that yields field_8162 is
            // replaced by the same fallback.
            val item = class_7923.field_41178.method_17966(id).orElse(class_1802.field_8407)
            if (item !== class_1802.field_8162) return item
        }
        return class_1802.field_8407
    }

    // Only ids whose path ends in ".png" are treated as custom icon textures.
    private fun customIconTexture(iconId: String?): class_2960? {
        val loc = iconId?.trim()?.takeIf(String::isNotEmpty)
            ?.let { class_2960.method_12829(it) } ?: return null
        return if (loc.method_12832().endsWith(".png")) loc else null
    }

    /**
     * The custom image is sampled as one full 512×512 texture squeezed into the 16×16 icon quad.
     */
    private const val CUSTOM_ICON_RES = 512

    fun drawIcon(g: class_332, iconId: String?, cx: Int, cy: Int, scale: Int) {
        g.method_51448().method_22903()
        // Translating to the center and drawing at -8,-8 keeps the 16-pixel icon centered on (cx,
        // cy) at any scale; scale 2 gives a 32-pixel icon.
        g.method_51448().method_46416(cx.toFloat(), cy.toFloat(), 0f)
        if (scale != 1) g.method_51448().method_22905(scale.toFloat(), scale.toFloat(), 1f)
        val custom = customIconTexture(iconId)
        if (custom != null) {
            g.method_25293(custom, -8, -8, 16, 16, 0f, 0f, CUSTOM_ICON_RES, CUSTOM_ICON_RES, CUSTOM_ICON_RES, CUSTOM_ICON_RES)
        } else {
            g.method_51427(class_1799(itemFor(iconId)), -8, -8)
        }
        g.method_51448().method_22909()
    }
}
