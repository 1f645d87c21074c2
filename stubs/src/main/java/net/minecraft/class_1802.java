// Stand-in for Minecraft's Items: the vanilla items the mods name, registered in the item registry.
package net.minecraft;

public final class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = register("air");
    /** PAPER */
    public static final class_1792 field_8407 = register("paper");

    private class_1802() {}

    private static class_1792 register(String path) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792());
    }
}
