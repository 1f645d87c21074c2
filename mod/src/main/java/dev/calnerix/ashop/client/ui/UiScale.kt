package dev.calnerix.ashop.client.ui

import net.minecraft.class_332
import kotlin.math.roundToInt

/**
 * Layout is done in these design units and then scaled to the window, so every coordinate below is
 * in design pixels until converted.
 */
private const val DesignW = Frame.W
private const val DesignH = Frame.H

/**
 * Uniform GUI scaling: the whole UI is laid out in design units
 * ([DesignW] x [DesignH]), scaled down (never up) to fit the window and
 * centred on it.
 */
internal class UiScale(screenW: Int, screenH: Int) {
    /**
     * Capped at 1 so the UI only ever shrinks. A 2 px margin is kept on each side, and the usable
     * size never drops below 64, so the scale stays positive even in tiny windows.
     */
    val scale: Float = minOf(
        1f,
        minOf((screenW - 4).coerceAtLeast(64).toFloat() / DesignW,
            (screenH - 4).coerceAtLeast(64).toFloat() / DesignH),
    )
    private val realW = (DesignW * scale).toInt()
    private val realH = (DesignH * scale).toInt()
    /**
     * Centres the scaled UI. Integer division puts an odd leftover pixel on the right or bottom.
     */
    val originX = (screenW - realW) / 2
    val originY = (screenH - realH) / 2

    /**
     * Always pair with pop. The translate comes before the scale, so the origin stays in screen
     * pixels while drawing uses design units.
     */
    fun push(g: class_332) {
        g.method_51448().method_22903()
        g.method_51448().method_46416(originX.toFloat(), originY.toFloat(), 0f)
        if (scale != 1f) g.method_51448().method_22905(scale, scale, 1f)
    }

    fun pop(g: class_332) = g.method_51448().method_22909()

    /**
     * Inverse of the push transform. It maps mouse positions into design units for hit-testing.
     */
    fun toDesignX(screenX: Double): Double = (screenX - originX) / scale
    fun toDesignY(screenY: Double): Double = (screenY - originY) / scale

    fun toScreenX(designX: Int): Int = originX + (designX * scale).roundToInt()
    fun toScreenY(designY: Int): Int = originY + (designY * scale).roundToInt()

    /** Scissor in design coordinates, enclosing every design pixel that can
     *  intersect [dx0, dx1) x [dy0, dy1): the origin is floored and the end
     *  is ceiled. */
    fun scissor(g: class_332, dx0: Int, dy0: Int, dx1: Int, dy1: Int) =
        g.method_44379(
            originX + kotlin.math.floor(dx0 * scale).toInt(),
            originY + kotlin.math.floor(dy0 * scale).toInt(),
            originX + kotlin.math.ceil(dx1 * scale).toInt(),
            originY + kotlin.math.ceil(dy1 * scale).toInt(),
        )
}
