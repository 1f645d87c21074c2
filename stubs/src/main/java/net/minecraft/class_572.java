// Stand-in for Minecraft's BipedEntityModel: only the head part, which the game poses before feature renderers run.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    /** head */
    public final class_630 field_3398 = new class_630();
}
