/*
 * Looks up a listed player's skin texture and slim flag. It draws either a head or a flat
 * front-view figure from a 64×64 skin by blitting its standard regions: first a base pass, then an
 * overlay pass with blending enabled.
 */
package dev.calnerix.ashop.client.ui

import com.mojang.blaze3d.systems.RenderSystem

import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_7532
import net.minecraft.class_8685

object SkinArt {

    private const val ARM_W_WIDE = 4

    const val BODY_PX_H = 32

    /**
     * Returns null when method_1562 is null or has no entry for the nick; the flag is true only
     * when comp_1629 equals class_8685.class_7920.field_41122.
     */
    fun skinOf(nick: String): Pair<class_2960, Boolean>? {
        val conn = class_310.method_1551().method_1562() ?: return null
        val entry = conn.method_2874(nick) ?: return null
        val t = entry.method_52810()
        return t.comp_1626() to (t.comp_1629() == class_8685.class_7920.field_41122)
    }

    fun drawHead(g: class_332, skin: class_2960, x: Int, y: Int, size: Int) {
        class_7532.method_44443(g, skin, x, y, size)
    }

    /**
     * The figure is 2 × arm + 8 units wide and 8 + 12 + 12 = 32 tall, matching BODY_PX_H. With
     * targetH 64 the scale is 2, and a wide 16-unit figure is shifted 16 left of cx so it centres
     * on cx.
     */
    fun drawBody(g: class_332, skin: class_2960, slim: Boolean, cx: Int, topY: Int, targetH: Int) {
        val armW = if (slim) 3 else ARM_W_WIDE
        val totalW = armW * 2 + 8
        val scale = targetH.toFloat() / BODY_PX_H
        g.method_51448().method_22903()
        g.method_51448().method_46416(cx - totalW * scale / 2f, topY.toFloat(), 0f)
        g.method_51448().method_22905(scale, scale, 1f)

        val arm = armW
        val leg = 4

        part(g, skin, arm, 0, 8, 8, 8f, 8f)
        part(g, skin, 0, 8, arm, 12, 44f, 20f)
        part(g, skin, arm, 8, 8, 12, 20f, 20f)
        part(g, skin, arm + 8, 8, arm, 12, 36f, 52f)
        part(g, skin, arm, 20, leg, 12, 4f, 20f)
        part(g, skin, arm + leg, 20, leg, 12, 20f, 52f)

        RenderSystem.enableBlend()
        part(g, skin, arm, 0, 8, 8, 40f, 8f)
        part(g, skin, 0, 8, arm, 12, 44f, 36f)
        part(g, skin, arm, 8, 8, 12, 20f, 36f)
        part(g, skin, arm + 8, 8, arm, 12, 52f, 52f)
        part(g, skin, arm, 20, leg, 12, 4f, 36f)
        part(g, skin, arm + leg, 20, leg, 12, 4f, 52f)
        RenderSystem.disableBlend()

        g.method_51448().method_22909()
    }

    private fun part(g: class_332, skin: class_2960, x: Int, y: Int, w: Int, h: Int, u: Float, v: Float) {
        g.method_25293(
            skin, x, y, w, h, u, v, w, h,
            64, 64,
        )
    }
}
