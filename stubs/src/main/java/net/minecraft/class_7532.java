// Stand-in for Minecraft's PlayerSkinDrawer: draws a player's head (face, then hat layer) from a skin texture.
package net.minecraft;

public final class class_7532 {
    private class_7532() {}

    /** draw(context, skin, x, y, size) */
    public static void method_44443(class_332 context, class_2960 skin, int x, int y, int size) {
        context.method_25293(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        context.method_25293(skin, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
    }
}
