/*
 * Draws a preview panel inside the rectangle x1,y1 to x2,y2. It shows the local player turned to
 * an angle that completes one turn every SPIN_PERIOD_MS, and, when an entry is selected, that
 * entry's item stack enlarged near the bottom with its parsed display name beneath. render is the
 * entry point: it fetches the player from class_310.method_1551().field_1724 on each call and
 * hands it to drawSpinningPlayer. drawSpinningPlayer writes the spin angle into eight rotation
 * values of that shared player object, draws it through class_490.method_48472, then writes the
 * saved values back.
 */
package dev.calnerix.acosmeticos.client.screen.widget;

import dev.calnerix.acosmeticos.client.CosmeticStacks;
import dev.calnerix.acosmeticos.client.text.MiniMessageText;
import dev.calnerix.acosmeticos.net.payload.CatalogEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_746;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class PlayerPreviewWidget {

    /**
     * Factor passed to method_22905 on all three axes for the showcase stack only.
     */
    private static final float SHOWCASE_SCALE = 2.0f;
    /**
     * Milliseconds per full turn; at 5000 the player turns 72 degrees per second.
     */
    private static final long SPIN_PERIOD_MS = 5000L;

    /**
     * Bounds of the preview rectangle, fixed at construction; every centre point and the player
     * size are derived from them on each frame.
     */
    private final int x1;
    private final int y1;
    private final int x2;
    private final int y2;

    public PlayerPreviewWidget(final int x1, final int y1, final int x2, final int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Skips the player when there is none and skips the showcase and name when selected is null,
     * so either part may be missing on any frame.
     */
    public void render(final class_332 context, final int mouseX, final int mouseY,
                       final CatalogEntry selected, final class_327 textRenderer) {
        final class_746 player = class_310.method_1551().field_1724;

        if (player != null) {
            this.drawSpinningPlayer(context, player);
        }

        if (selected != null) {
            final class_1799 showcase = CosmeticStacks.forCatalog(selected);
            // Integer division: x1 = 10 and x2 = 115 give 62, while drawSpinningPlayer's float
            // centre for the same bounds is 62.5.
            final int centerX = (this.x1 + this.x2) / 2;
            final int showcaseY = this.y2 - 34;

            final class_4587 matrices = context.method_51448();
            // method_22903 and method_22909 bracket method_22904 and method_22905, so those two
            // calls affect only the method_51427 call between them and not the name drawn
            // afterwards.
            matrices.method_22903();
            matrices.method_22904(centerX, showcaseY, 200);
            matrices.method_22905(SHOWCASE_SCALE, SHOWCASE_SCALE, SHOWCASE_SCALE);
            context.method_51427(showcase, -8, -8);
            matrices.method_22909();

            // Going through MiniMessageText means repeated frames with the same displayName reuse
            // one cached result instead of parsing each time.
            final class_2561 name = MiniMessageText.parse(selected.displayName());
            context.method_27534(textRenderer, name, centerX, this.y2 - 12, 0xFFFFFFFF);
        }
    }

    private void drawSpinningPlayer(final class_332 context, final class_746 player) {
        // Wraps every SPIN_PERIOD_MS: 1250 ms past a multiple of 5000 gives a fraction of 0.25 and
        // an angle of 90 degrees; the range is 0 inclusive to 360 exclusive.
        final float angleDeg = (System.currentTimeMillis() % SPIN_PERIOD_MS) / (float) SPIN_PERIOD_MS * 360f;

        // The player's rotations are overridden for the preview and restored afterwards.
        final float prevYaw = player.method_36454();
        final float prevPitch = player.method_36455();
        final float prevYawTick = player.field_5982;
        final float prevPitchTick = player.field_6004;
        final float prevBodyYaw = player.field_6283;
        final float prevPrevBodyYaw = player.field_6220;
        final float prevHeadYaw = player.field_6241;
        final float prevPrevHeadYaw = player.field_6259;

        // method_36457 and field_6004 receive 0 and the other six values receive angleDeg, so
        // every value saved above is overwritten before drawing.
        player.method_36456(angleDeg);
        player.field_5982 = angleDeg;
        player.method_36457(0f);
        player.field_6004 = 0f;
        player.field_6283 = angleDeg;
        player.field_6220 = angleDeg;
        player.field_6241 = angleDeg;
        player.field_6259 = angleDeg;

        final float centerX = (this.x1 + this.x2) / 2f;
        final float centerY = (this.y1 + this.y2) / 2f;
        final float scale = player.method_55693();
        // 40% of the rectangle height divided by method_55693: a 200-high rectangle gives 80 at
        // scale 1 and 40 at scale 2; Math.max keeps a zero scale from dividing by zero.
        final float size = ((this.y2 - this.y1) * 0.4f) / Math.max(scale, 0.0001f);

        // JOML rotateZ by pi turns the drawn model half a turn about the Z axis.
        final Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI);
        // Offset only on Y, by half of what method_17682 returns.
        final Vector3f translation = new Vector3f(0f, player.method_17682() / 2f, 0f);

        class_490.method_48472(context, centerX, centerY, size, translation, rotation, null, player);

        // Writes back all eight values captured before the override; leaving one out would keep
        // the preview angle on the live player after the draw.
        player.method_36456(prevYaw);
        player.method_36457(prevPitch);
        player.field_5982 = prevYawTick;
        player.field_6004 = prevPitchTick;
        player.field_6283 = prevBodyYaw;
        player.field_6220 = prevPrevBodyYaw;
        player.field_6241 = prevHeadYaw;
        player.field_6259 = prevPrevHeadYaw;
    }
}
