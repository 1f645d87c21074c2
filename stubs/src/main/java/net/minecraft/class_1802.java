// Stand-in for Minecraft's Items: the vanilla items the mods name, registered in the item registry.
package net.minecraft;

public final class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = register("air");
    /** PAPER */
    public static final class_1792 field_8407 = register("paper");
    /** NETHER_STAR */
    public static final class_1792 field_8137 = register("nether_star");
    /** BARRIER */
    public static final class_1792 field_8077 = register("barrier");
    /** GOLDEN_SWORD */
    public static final class_1792 field_8845 = register("golden_sword");
    /** IRON_HELMET */
    public static final class_1792 field_8743 = register("iron_helmet");
    /** IRON_CHESTPLATE */
    public static final class_1792 field_8523 = register("iron_chestplate");
    /** IRON_LEGGINGS */
    public static final class_1792 field_8396 = register("iron_leggings");
    /** IRON_BOOTS */
    public static final class_1792 field_8660 = register("iron_boots");

    private class_1802() {}

    private static class_1792 register(String path) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792());
    }
}
