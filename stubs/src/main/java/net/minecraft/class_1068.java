// Stand-in for Minecraft's DefaultSkinHelper: the default (Steve) skin.
package net.minecraft;

public final class class_1068 {
    private static final class_2960 STEVE = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");

    private class_1068() {}

    /** getTexture */
    public static class_2960 method_4649() {
        return STEVE;
    }
}
