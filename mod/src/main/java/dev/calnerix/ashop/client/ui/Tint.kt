/*
 * Shared ARGB colour constants for UI tints, price text and medals.
 */
package dev.calnerix.ashop.client.ui

object Tint {
    const val HOVER = 0x33FFFFFF
    const val PRESS = 0x40000000
    /**
     * Literals above 0x7FFFFFFF are Long in Kotlin, hence toInt(); the 0x00-prefixed text colours
     * carry a zero alpha byte.
     */
    val DISABLED = 0x99182838.toInt()
    val SELECTED = 0x28FFFFFF
    val OUTLINE = 0xFF7EE7E5.toInt()

    const val TEXT_SHADOW = 0x003F3F3F

    const val WHITE = 0x00FFFFFF
    const val BLACK = 0
    const val BODY = 0x00C7C7C7
    const val GREEN_PRICE = 0x004EE986
    const val YELLOW_PRICE = 0x00F5C907
    const val GRAY_DISABLED = 0x007A8C99
    const val PROMO_PRICE = 0x00FF5555

    val MEDAL_GOLD = 0xFFFFD700.toInt()
    val MEDAL_SILVER = 0xFFC0C0C0.toInt()
    val MEDAL_BRONZE = 0xFFCD7F32.toInt()
    val MEDAL_NEUTRAL = 0xFF6B7A85.toInt()
}
