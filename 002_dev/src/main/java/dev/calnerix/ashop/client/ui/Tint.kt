package dev.calnerix.ashop.client.ui

object Tint {
    const val HOVER = 0x33FFFFFF
    const val PRESS = 0x40000000
    val DISABLED = 0x99182838.toInt()
    val SELECTED = 0x28FFFFFF
    val OUTLINE = 0xFF7EE7E5.toInt()
    const val WHITE = 0xFFFFFF
    const val BODY = 0xC7C7C7
    const val GREEN_PRICE = 0x4EE986
    const val YELLOW_PRICE = 0xF5C907
    const val GRAY_DISABLED = 0x7A8C99
    const val PROMO_PRICE = 0xFF5555
}
