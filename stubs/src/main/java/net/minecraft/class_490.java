// Stand-in for Minecraft's InventoryScreen: only its static entity drawing, recorded (the model is not rendered).
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class class_490 {
    private static final List<DrawnEntity> DRAWN = new ArrayList<>();

    /** A recorded drawEntity call: the entity, the screen point it stands on and its size. */
    public record DrawnEntity(class_1309 entity, float x, float y, float size) {}

    /** drawEntity(context, x1, y1, x2, y2, size, f, mouseX, mouseY, entity): drawn standing at the box's bottom centre */
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f,
                                   float mouseX, float mouseY, class_1309 entity) {
        DRAWN.add(new DrawnEntity(entity, (x1 + x2) / 2f, y2, size));
    }

    /** drawEntity(context, x, y, size, translation, rotation, cameraRotation, entity) */
    public static void method_48472(class_332 context, float x, float y, float size, Vector3f translation,
                                    Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
        DRAWN.add(new DrawnEntity(entity, x, y, size));
    }

    /** The entities drawn so far, for the host. */
    public static List<DrawnEntity> drawn() {
        return DRAWN;
    }
}
