/*
 * Groups fixed integer and float constants in one object for shared use.
 */
package dev.calnerix.ashop.client.ui

object Frame {
    const val W = 345
    const val H = 207
    const val TEX_W = 382
    const val TEX_H = 236
    const val U = 17f
    const val V = 11f
    const val MARGIN = 2
}
