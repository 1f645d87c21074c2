// Stand-in for Blaze3D's RenderSystem: GL state switches; nothing is rasterised here, so they only flip a flag.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }
}
