// Stand-in for Minecraft's MatrixStack: a stack of real transformation matrices (JOML).
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    /** push */
    public void method_22903() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** pop */
    public void method_22909() {
        stack.pop();
    }

    /** translate(float) */
    public void method_46416(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    /** translate(double) */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** multiply(Quaternionf) */
    public void method_22907(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** Where a point of the current space lands on the screen. */
    public Vector3f apply(float x, float y) {
        return stack.peek().transformPosition(new Vector3f(x, y, 0));
    }

    /** The current scale along x. */
    public float scaleX() {
        return stack.peek().getScale(new Vector3f()).x;
    }
}
