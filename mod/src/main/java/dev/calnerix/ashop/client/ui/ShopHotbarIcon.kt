/*
 * Draws an extra shop slot beside the hotbar on each render call: a back texture, the shop icon
 * over it, and the AShopClient.openShopKeyLabel text with a black outline. The position comes from
 * the screen size and a fixed 182×22 hotbar footprint. Each texture is drawn at full source size
 * under a scaling transform so it fits the precomputed render size.
 */
package dev.calnerix.ashop.client.ui

import dev.calnerix.ashop.client.AShopClient

import kotlin.math.roundToInt

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

object ShopHotbarIcon {

    private val HUD_SLOT_BACK: class_2960 =
        class_2960.method_60655("ashop", "textures/gui/hud_slot_back.png")
    private val HUD_SLOT_FRONT: class_2960 =
        class_2960.method_60655("ashop", "textures/gui/hotbar_shop_icon.png")

    private const val HOTBAR_WIDTH = 182
    private const val HOTBAR_HEIGHT = 22
    private const val SLOT_SIZE = 24
    private const val SLOT_GAP = 4
    /**
     * 24 × 0.9 = 21.6 rounds to 22, so BACK_OFFSET is (24 − 22) / 2 = 1, which centres the back in
     * the slot.
     */
    private val BACK_SIZE = (24f * 0.9f).roundToInt()
    private val BACK_OFFSET = (SLOT_SIZE - BACK_SIZE) / 2
    private const val BACK_TEXTURE_WIDTH = 892
    private const val BACK_TEXTURE_HEIGHT = 880
    private const val FRONT_TEXTURE_WIDTH = 14
    private const val FRONT_TEXTURE_HEIGHT = 16
    /**
     * 14 × 0.9 = 12.6 rounds to 13 and 16 × 0.9 = 14.4 rounds to 14; the offsets are then
     * round(5.5) − 1 = 5 across and round(5.0) = 5 down.
     */
    private val FRONT_RENDER_WIDTH = (FRONT_TEXTURE_WIDTH * 0.9f).roundToInt()
    private val FRONT_RENDER_HEIGHT = (FRONT_TEXTURE_HEIGHT * 0.9f).roundToInt()
    private val FRONT_OFFSET_X =
        ((SLOT_SIZE - FRONT_RENDER_WIDTH) / 2f).roundToInt() - 1
    private val FRONT_OFFSET_Y = ((SLOT_SIZE - FRONT_RENDER_HEIGHT) / 2f).roundToInt()
    private val LABEL_COLOR = 0xFFFFFFFF.toInt()
    private val LABEL_OUTLINE_COLOR = 0xFF000000.toInt()
    private const val LABEL_OFFSET_Y = -2

    fun render(g: class_332) {
        val client = class_310.method_1551()
        // Nothing is drawn when field_1724 is null or field_1690.field_1842 is set.
        if (client.field_1724 == null || client.field_1690.field_1842) return

        val screenWidth = client.method_22683().method_4486()
        val screenHeight = client.method_22683().method_4502()
        val hotbarX = (screenWidth - HOTBAR_WIDTH) / 2
        val hotbarY = screenHeight - HOTBAR_HEIGHT

        // With a 480-wide screen, hotbarX = 149 and slotX = 149 + 182 + 4 = 335; slotY sits one
        // above the hotbar top.
        val slotX = hotbarX + HOTBAR_WIDTH + SLOT_GAP
        val slotY = hotbarY - 1

        drawScaledTexture(
            g,
            HUD_SLOT_BACK,
            slotX + BACK_OFFSET,
            slotY + BACK_OFFSET,
            BACK_SIZE,
            BACK_SIZE,
            BACK_TEXTURE_WIDTH,
            BACK_TEXTURE_HEIGHT,
        )

        drawScaledTexture(
            g,
            HUD_SLOT_FRONT,
            slotX + FRONT_OFFSET_X,
            slotY + FRONT_OFFSET_Y,
            FRONT_RENDER_WIDTH,
            FRONT_RENDER_HEIGHT,
            FRONT_TEXTURE_WIDTH,
            FRONT_TEXTURE_HEIGHT,
        )

        val slotLabel = AShopClient.openShopKeyLabel
        drawOutlinedLabel(g, client, slotLabel, slotX, slotY + LABEL_OFFSET_Y)
    }

    private fun drawScaledTexture(
        g: class_332,
        texture: class_2960,
        x: Int,
        y: Int,
        targetWidth: Int,
        targetHeight: Int,
        sourceWidth: Int,
        sourceHeight: Int,
    ) {
        // Translating to (x, y) and scaling by target/source between method_22903 and method_22909
        // lets the whole source be drawn at 0, 0; for the back texture the factors are 22/892 and
        // 22/880.
        g.method_51448().method_22903()
        g.method_51448().method_46416(x.toFloat(), y.toFloat(), 0f)
        g.method_51448().method_22905(
            targetWidth.toFloat() / sourceWidth,
            targetHeight.toFloat() / sourceHeight,
            1f,
        )
        g.method_25290(
            texture,
            0,
            0,
            0f,
            0f,
            sourceWidth,
            sourceHeight,
            sourceWidth,
            sourceHeight,
        )
        g.method_51448().method_22909()
    }

    private fun drawOutlinedLabel(g: class_332, client: class_310, text: String, x: Int, y: Int) {
        val tr = client.field_1772 ?: return
        val label: class_2561 = Paint.styled(text)
        // The label is drawn at all eight one-pixel neighbours in the outline colour first, then
        // once in white on top.
        for (dx in -1..1) for (dy in -1..1) {
            if (dx == 0 && dy == 0) continue
            g.method_51439(tr, label, x + dx, y + dy, LABEL_OUTLINE_COLOR, false)
        }
        g.method_51439(tr, label, x, y, LABEL_COLOR, false)
    }
}
