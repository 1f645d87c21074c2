package dev.calnerix.ashop.client.ui

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2960
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_7923

object Paint {
    private const val ELLIPSIS = "..."
    private const val PRICE_GAP = 3

    fun ellipsize(tr: class_327, s: String, maxWidth: Int): String {
        if (maxWidth <= 0) return ""
        if (tr.method_1727(s) <= maxWidth) return s
        val room = maxWidth - tr.method_1727(ELLIPSIS)
        if (room <= 0) return ""
        return tr.method_27523(s, room) + ELLIPSIS
    }

    private fun wrapLine(tr: class_327, line: String, width: Int): List<String> {
        if (line.isEmpty()) return listOf("")
        val out = mutableListOf<String>()
        var current = StringBuilder()
        for (word in line.split(' ')) {
            val candidate = if (current.isEmpty()) word else "$current $word"
            if (tr.method_1727(candidate) > width && current.isNotEmpty()) {
                out.add(current.toString())
                current = StringBuilder(word)
            } else {
                current = StringBuilder(candidate)
            }
        }
        if (current.isNotEmpty() || out.isEmpty()) out.add(current.toString())
        return out
    }

    fun wrap(tr: class_327, lines: List<String>, width: Int): List<String> =
        lines.flatMap { wrapLine(tr, it, width) }

    fun wrapClamped(tr: class_327, lines: List<String>, width: Int, maxLines: Int): List<String> {
        val all = wrap(tr, lines, width)
        if (all.size <= maxLines) return all
        if (maxLines <= 0) return emptyList()
        val head = all.take(maxLines - 1)
        val lastSource = all.getOrElse(maxLines - 1) { "" }
        return head + ellipsize(tr, lastSource, width)
    }

    fun centered(g: class_332, tr: class_327, s: String, cx: Int, y: Int, color: Int, shadow: Boolean = true) {
        g.method_51433(tr, s, cx - tr.method_1727(s) / 2, y, color, shadow)
    }

    fun rightAligned(g: class_332, tr: class_327, s: String, rightX: Int, y: Int, color: Int, shadow: Boolean = true) {
        g.method_51433(tr, s, rightX - tr.method_1727(s), y, color, shadow)
    }

    fun formatCents(cents: Int, usd: Boolean): String =
        if (usd) "$" + "%d.%02d".format(cents / 100, cents % 100)
        else "R$ %d,%02d".format(cents / 100, cents % 100)

    fun strikethrough(g: class_332, tr: class_327, s: String, x: Int, y: Int, color: Int, lineColor: Int = 0xFF000000.toInt()) {
        g.method_51433(tr, s, x, y, color, true)
        val ly = y + tr.field_2000 / 2
        g.method_25294(x, ly, x + tr.method_1727(s), ly + 1, lineColor)
    }

    fun drawPrice(g: class_332, tr: class_327, x: Int, y: Int, originalCents: Int?, currentCents: Int, usd: Boolean, color: Int) {
        val current = formatCents(currentCents, usd)
        if (originalCents != null && originalCents > currentCents) {
            val original = formatCents(originalCents, usd)
            strikethrough(g, tr, original, x, y, Tint.BODY)
            g.method_51433(tr, current, x + tr.method_1727(original) + PRICE_GAP, y, Tint.PROMO_PRICE, true)
        } else {
            g.method_51433(tr, current, x, y, color, true)
        }
    }

    fun drawPriceRightAligned(g: class_332, tr: class_327, rightX: Int, y: Int, originalCents: Int?, currentCents: Int, usd: Boolean, color: Int) {
        val current = formatCents(currentCents, usd)
        if (originalCents != null && originalCents > currentCents) {
            val original = formatCents(originalCents, usd)
            val currentX = rightX - tr.method_1727(current)
            g.method_51433(tr, current, currentX, y, Tint.PROMO_PRICE, true)
            strikethrough(g, tr, original, currentX - PRICE_GAP - tr.method_1727(original), y, Tint.BODY)
        } else {
            rightAligned(g, tr, current, rightX, y, color, shadow = false)
        }
    }

    fun drawPriceCentered(g: class_332, tr: class_327, cx: Int, y: Int, originalCents: Int?, currentCents: Int, usd: Boolean, color: Int) {
        val current = formatCents(currentCents, usd)
        if (originalCents != null && originalCents > currentCents) {
            val original = formatCents(originalCents, usd)
            val total = tr.method_1727(original) + PRICE_GAP + tr.method_1727(current)
            val startX = cx - total / 2
            strikethrough(g, tr, original, startX, y, Tint.BODY)
            g.method_51433(tr, current, startX + tr.method_1727(original) + PRICE_GAP, y, Tint.PROMO_PRICE, true)
        } else {
            centered(g, tr, current, cx, y, color, shadow = false)
        }
    }

    fun feedback(g: class_332, h: Hotspot, hovered: Boolean, pressed: Boolean) {
        when {
            !h.enabled -> g.method_25294(h.x, h.y, h.x + h.w, h.y + h.h, Tint.DISABLED)
            pressed -> g.method_25294(h.x, h.y, h.x + h.w, h.y + h.h, Tint.PRESS)
            hovered -> g.method_25294(h.x, h.y, h.x + h.w, h.y + h.h, Tint.HOVER)
        }
    }

    // Unknown, unparsable or empty ids fall back to paper
    fun itemFor(iconId: String?): class_1792 {
        val trimmed = iconId?.trim()
        if (!trimmed.isNullOrEmpty()) {
            val id = class_2960.method_12829(trimmed)
            if (id != null) {
                val item = class_7923.field_41178.method_17966(id).orElse(class_1802.field_8407)
                return if (item == class_1802.field_8162) class_1802.field_8407 else item
            }
        }
        return class_1802.field_8407
    }

    private const val CUSTOM_ICON_RES = 512

    // Ids whose path ends in ".png" are drawn as textures instead of items
    private fun customIconTexture(iconId: String?): class_2960? {
        val trimmed = iconId?.trim()
        if (trimmed.isNullOrEmpty()) return null
        val id = class_2960.method_12829(trimmed) ?: return null
        return if (id.method_12832().endsWith(".png")) id else null
    }

    fun drawIcon(g: class_332, iconId: String?, cx: Int, cy: Int, scale: Int) {
        g.method_51448().method_22903()
        g.method_51448().method_46416(cx.toFloat(), cy.toFloat(), 0f)
        if (scale != 1) g.method_51448().method_22905(scale.toFloat(), scale.toFloat(), 1f)
        val texture = customIconTexture(iconId)
        if (texture != null) {
            g.method_25293(texture, -8, -8, 16, 16, 0f, 0f, CUSTOM_ICON_RES, CUSTOM_ICON_RES, CUSTOM_ICON_RES, CUSTOM_ICON_RES)
        } else {
            g.method_51427(class_1799(itemFor(iconId)), -8, -8)
        }
        g.method_51448().method_22909()
    }
}
