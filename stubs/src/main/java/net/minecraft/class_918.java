// Stand-in for Minecraft's ItemRenderer: a renderer is not rebuilt; each item it is asked to render is recorded with
// where the matrix stack puts it.
package net.minecraft;

import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class class_918 {
    private final List<RenderedItem> rendered = new ArrayList<>();

    /** A recorded renderItem call: the stack, mode, light and overlay, and the transformed origin and scale. */
    public record RenderedItem(class_1799 stack, class_811 mode, int light, int overlay, Vector3f origin, float scale,
                               class_1937 world, int seed) {}

    /** renderItem(stack, mode, light, overlay, matrices, vertexConsumers, world, seed) */
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
                             class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack.method_7960()) return;
        rendered.add(new RenderedItem(stack, mode, light, overlay, matrices.apply(0, 0), matrices.scaleX(), world, seed));
    }

    /** The items rendered so far, for the host. */
    public List<RenderedItem> rendered() {
        return rendered;
    }
}
