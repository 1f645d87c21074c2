/*
 * Describes a rectangle with an enabled flag, optional tooltip and click callback.
 */
package dev.calnerix.ashop.client.ui

data class Hotspot(
    val x: Int,
    val y: Int,
    val w: Int,
    val h: Int,
    val enabled: Boolean = true,
    val tooltip: String? = null,
    val onClick: () -> Unit,
) {
    /**
     * Bounds are half-open: with x = 10 and w = 5, dx 10 hits but 15 misses.
     */
    fun contains(dx: Double, dy: Double) = dx >= x && dy >= y && dx < x + w && dy < y + h
}
