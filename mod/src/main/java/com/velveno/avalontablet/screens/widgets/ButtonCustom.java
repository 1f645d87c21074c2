/*
 * Draws a clickable widget whose full-size background swaps to a hover texture while the pointer
 * is over it, then draws the message text in AvalonUtils.FONT. When rotateArrowDown is set, a
 * small arrow baked into the texture is painted over and redrawn turned 90 degrees. The ARROW_*
 * constants act both as texture coordinates and as pixel offsets from the widget's corner. The
 * texture is sampled at the widget's own width and height, so its size must match the button's.
 */
package com.velveno.avalontablet.screens.widgets;

import com.velveno.avalontablet.AvalonUtils;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

public class ButtonCustom extends class_4185 {

    /**
     * Used both as the arrow's texture coordinates and as its screen offset from the button
     * corner, so the redrawn arrow lands where the texture already shows it.
     */
    private static final int ARROW_U = 122;
    private static final int ARROW_V = 7;
    private static final int ARROW_W = 5;
    private static final int ARROW_H = 9;
    private static final int ARROW_CLEAN_U = 108;
    private static final int ARROW_CLEAN_V = 7;

    private final class_2960 background;
    private final class_2960 backgroundHovered;
    private final boolean rotateArrowDown;

	public ButtonCustom(int x, int y, int width, int height, class_2561 message, class_2960 background, class_2960 backgroundHovered, boolean rotateArrowDown, class_4185.class_4241 onPress) {
		super(x, y, width, height, message, onPress, class_4185.field_40754);

        this.background = background;
        this.backgroundHovered = backgroundHovered;
        this.rotateArrowDown = rotateArrowDown;
	}
	
    @Override
    protected void method_48579(class_332 drawContext, int mouseX, int mouseY, float delta) {
        class_2960 texture = this.method_49606() ? this.backgroundHovered : this.background;

        // Passing the widget size as the texture size draws the whole texture one pixel to one,
        // with no stretching.
        drawContext.method_25290(texture, this.method_46426(), this.method_46427(), 0, 0, this.method_25368(), this.method_25364(), this.method_25368(), this.method_25364());

        if (this.rotateArrowDown) {
            int ax = this.method_46426() + ARROW_U;
            int ay = this.method_46427() + ARROW_V;

            // 8-wide patch to erase old arrow in one pass
            int patchW = 8;
            int patchH = ARROW_H;

            // Copies an 8x9 patch from (108, 7) in the same texture over the arrow area, hiding
            // the unrotated arrow before the rotated one is drawn.
            drawContext.method_25290(
                texture,
                ax, ay,
                (float) ARROW_CLEAN_U, (float) ARROW_CLEAN_V,
                patchW, patchH,
                this.method_25368(), this.method_25364()
            );

            // draw the arrow rotated 90 degrees about its center
            class_4587 matrices = drawContext.method_51448();
            // With a 5x9 arrow the pivot sits at (ax + 2.5, ay + 4.5), the arrow's center.
            float pivotX = ax + ARROW_W / 2f;
            float pivotY = ay + ARROW_H / 2f;

            // Push, move to the pivot, rotate, then step back by half the arrow size, so drawing
            // at (0, 0) turns the arrow about its center; the pop below keeps the text from being
            // rotated.
            matrices.method_22903();
            matrices.method_46416(pivotX, pivotY, 0);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(90f));
            matrices.method_46416(-ARROW_W / 2f, -ARROW_H / 2f, 0);

            drawContext.method_25290(
                texture,
                0, 0,
                (float) ARROW_U, (float) ARROW_V,
                ARROW_W, ARROW_H,
                this.method_25368(), this.method_25364()
            );

            matrices.method_22909();
        }

		int textX = this.method_46426() + 8;
		// Centers an 8-pixel text line; at height 25 this gives (25 - 8) / 2 = 8 by integer
		// division.
		int textY = this.method_46427() + (this.field_22759 - 8) / 2;

		// Only the message's plain string is kept and restyled with the custom font, so any
		// styling on the original message is dropped; drawn white with a shadow.
		drawContext.method_51439(class_310.method_1551().field_1772,
			class_2561.method_43470(this.method_25369().getString()).method_27694(style -> style.method_27704(AvalonUtils.FONT)),
			textX, textY, 0xFFFFFF, true);
	}
}
