/*
 * Keeps a scroll offset within 0..max, where max is contentH − viewH floored at 0 (300 and 100
 * give 200); configure re-clamps, and setOffset and wheel report whether the offset changed.
 */
package dev.calnerix.ashop.client.ui

import kotlin.math.roundToInt

class ScrollState {

    var offset: Int = 0
        private set

    var contentH: Int = 0
        private set

    var viewH: Int = 0
        private set

    val max: Int get() = (contentH - viewH).coerceAtLeast(0)

    fun configure(contentH: Int, viewH: Int) {
        this.contentH = contentH
        this.viewH = viewH
        offset = offset.coerceIn(0, max)
    }

    fun reset() {
        offset = 0
    }

    fun setOffset(value: Int): Boolean {
        val before = offset
        offset = value.coerceIn(0, max)
        return offset != before
    }

    /**
     * A positive amount lowers the offset: 1.0 with step 10 moves it 10 up.
     */
    fun wheel(amount: Double, step: Int): Boolean {
        val before = offset
        offset = (offset - (amount * step).roundToInt()).coerceIn(0, max)
        return offset != before
    }
}
