// Stand-in for Minecraft's InventoryScreen: only its static entity drawing, recorded (the model is not rendered).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_490 {
    private static final List<DrawnEntity> DRAWN = new ArrayList<>();

    /** A recorded drawEntity call: the entity and its screen box. */
    public record DrawnEntity(class_1309 entity, int x1, int y1, int x2, int y2, int size) {}

    /** drawEntity(context, x1, y1, x2, y2, size, f, mouseX, mouseY, entity) */
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f,
                                   float mouseX, float mouseY, class_1309 entity) {
        DRAWN.add(new DrawnEntity(entity, x1, y1, x2, y2, size));
    }

    /** The entities drawn so far, for the host. */
    public static List<DrawnEntity> drawn() {
        return DRAWN;
    }
}
