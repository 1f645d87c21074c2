// Stand-in for Minecraft's AbstractTexture: a texture the texture manager keeps; its filter is remembered.
package net.minecraft;

public abstract class class_1044 {
    protected boolean bilinear;
    protected boolean mipmap;

    /** setFilter */
    public void method_4527(boolean bilinear, boolean mipmap) {
        this.bilinear = bilinear;
        this.mipmap = mipmap;
    }
}
