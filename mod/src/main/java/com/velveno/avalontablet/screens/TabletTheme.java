/*
 * Colour constants for the tablet screens. The surface and interaction values include a full alpha
 * byte, while the three text values are written as plain RGB with no alpha byte.
 */
package com.velveno.avalontablet.screens;

public final class TabletTheme {
    // Surface palette
    public static final int SURFACE = 0xFF2B4254;
    public static final int SURFACE_SUNKEN = 0xFF223443;
    public static final int OUTLINE = 0xFF192733;

    // Interaction
    public static final int HIGHLIGHT = 0xFF3E5D75;
    public static final int SCROLL_TRACK = 0xFF1A2E3D;
    public static final int SCROLL_THUMB = 0xFF768FA4;

    // Text
    public static final int TEXT = 0xFFFFFF;
    public static final int TEXT_MUTED = 0x93A5B4;
    public static final int TEXT_SUBTLE = 0x768FA4;

    private TabletTheme() {}
}
