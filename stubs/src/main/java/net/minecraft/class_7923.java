// Stand-in for Minecraft's Registries: the registries the mods register into.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    /** SCREEN_HANDLER */
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>();
}
