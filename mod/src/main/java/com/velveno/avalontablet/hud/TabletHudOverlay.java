/*
 * Draws one square HUD slot placed SLOT_GAP pixels left of a 182-wide, 22-tall strip centred at
 * the bottom of the window. It layers a back texture, a smaller front texture, and the key label
 * from AvalonTabletClient, which is outlined and aligned to the slot's right edge. render is the
 * HudRenderCallback entry. drawScaledTexture fits a whole source image into a target size by
 * scaling the drawing transform. drawOutlinedLabel draws the text nine times to make a border.
 */
package com.velveno.avalontablet.hud;

import com.velveno.avalontablet.AvalonTabletClient;
import com.velveno.avalontablet.AvalonUtils;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class TabletHudOverlay {
    private static final class_2960 HUD_SLOT_BACK = AvalonUtils.id("textures/gui/hud_slot_back.png");
    private static final class_2960 HUD_SLOT_FRONT = AvalonUtils.id("textures/gui/hud_slot_front.png");
    private static final int HOTBAR_WIDTH = 182;
    private static final int HOTBAR_HEIGHT = 22;
    private static final int SLOT_SIZE = 24;
    private static final int SLOT_GAP = 4;
    /**
     * 24 × 0.9 = 21.6 rounds to 22, so BACK_OFFSET is (24 − 22) / 2 = 1.
     */
    private static final int BACK_SIZE = Math.round(SLOT_SIZE * 0.9f);
    private static final int BACK_OFFSET = (SLOT_SIZE - BACK_SIZE) / 2;
    /**
     * These must match the image's real pixel size, because the whole image is drawn at this size
     * and then scaled down.
     */
    private static final int BACK_TEXTURE_WIDTH = 892;
    private static final int BACK_TEXTURE_HEIGHT = 880;
    private static final int FRONT_TEXTURE_SIZE = 510;
    /**
     * Rounds to 16, so FRONT_OFFSET is round(8 / 2.0) = 4, centring the front texture inside the
     * 24-pixel slot.
     */
    private static final int FRONT_SIZE = Math.round(16.02216f);
    private static final int FRONT_OFFSET = Math.round((SLOT_SIZE - FRONT_SIZE) / 2.0f);
    private static final int LABEL_COLOR = 0xFFFFFFFF;
    private static final int LABEL_OUTLINE_COLOR = 0xFF000000;
    /**
     * Raises the label 2 pixels above the slot's top edge.
     */
    private static final int LABEL_OFFSET_Y = -2;

    private TabletHudOverlay() {}

    public static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn while field_1724 is null or field_1690.field_1842 is true.
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        // Example with width 400 and height 240: hotbarX = (400 − 182) / 2 = 109, hotbarY = 218,
        // slotX = 109 − 24 − 4 = 81, slotY = 217.
        int hotbarX = (screenWidth - HOTBAR_WIDTH) / 2;
        int hotbarY = screenHeight - HOTBAR_HEIGHT;
        int slotX = hotbarX - SLOT_SIZE - SLOT_GAP;
        int slotY = hotbarY - 1;

        drawScaledTexture(
                context,
                HUD_SLOT_BACK,
                slotX + BACK_OFFSET,
                slotY + BACK_OFFSET,
                BACK_SIZE,
                BACK_SIZE,
                BACK_TEXTURE_WIDTH,
                BACK_TEXTURE_HEIGHT
        );

        drawScaledTexture(
                context,
                HUD_SLOT_FRONT,
                slotX + FRONT_OFFSET,
                slotY + FRONT_OFFSET,
                FRONT_SIZE,
                FRONT_SIZE,
                FRONT_TEXTURE_SIZE,
                FRONT_TEXTURE_SIZE
        );

        String slotLabel = AvalonTabletClient.getOpenTabletKeyLabel();
        // Right-aligns the label by subtracting its method_1727 width from the slot's right edge.
        // Without field_1772, drawOutlinedLabel draws nothing anyway.
        int labelX = slotX + SLOT_SIZE;
        if (client.field_1772 != null) {
            labelX -= client.field_1772.method_1727(slotLabel);
        }
        drawOutlinedLabel(context, client, slotLabel, labelX, slotY + LABEL_OFFSET_Y);
    }

    private static void drawScaledTexture(
            class_332 context,
            class_2960 texture,
            int x,
            int y,
            int targetWidth,
            int targetHeight,
            int sourceWidth,
            int sourceHeight
    ) {
        // The translation comes before scaling so that x and y stay in screen units. The scale is
        // target/source on each axis, e.g. 22/892 by 22/880 for the back texture, so a full-size
        // draw ends up 22×22. The closing call after the draw undoes the change so that later HUD
        // drawing is unaffected.
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(targetWidth / (float) sourceWidth, targetHeight / (float) sourceHeight, 1.0f);
        context.method_25290(
                texture,
                0,
                0,
                0.0f,
                0.0f,
                sourceWidth,
                sourceHeight,
                sourceWidth,
                sourceHeight
        );
        context.method_51448().method_22909();
    }

    private static void drawOutlinedLabel(class_332 context, class_310 client, String text, int x, int y) {
        if (client.field_1772 == null) return;
        // Draws the text at the eight one-pixel neighbour offsets in black, then once on top in
        // white, giving a one-pixel outline.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                context.method_51433(client.field_1772, text, x + dx, y + dy, LABEL_OUTLINE_COLOR, false);
            }
        }
        context.method_51433(client.field_1772, text, x, y, LABEL_COLOR, false);
    }
}
