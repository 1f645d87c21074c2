// Stand-in for Minecraft's AbstractTexture: a texture the texture manager can hold.
package net.minecraft;

public abstract class class_1044 {
    private boolean blur;
    private boolean mipmap;

    /** setFilter */
    public void method_4527(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
