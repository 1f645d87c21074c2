// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates handed to renderers.
package net.minecraft;

public final class class_4608 {
    /** DEFAULT_UV: packUv(0, 10) */
    public static final int field_21444 = 10 << 16;

    private class_4608() {}
}
