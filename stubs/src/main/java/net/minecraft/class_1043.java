// Stand-in for Minecraft's NativeImageBackedTexture: a texture over a NativeImage; upload() has no GPU to go to here.
package net.minecraft;

public class class_1043 extends class_1044 {
    private final class_1011 image;
    private int uploads;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1043(int width, int height, boolean useStb) {
        this(new class_1011(width, height, useStb));
    }

    /** getImage */
    public class_1011 method_4525() {
        return image;
    }

    /** upload */
    public void method_4524() {
        uploads++;
    }
}
