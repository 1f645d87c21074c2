// Stand-in for Minecraft's Items: the vanilla items the mods name.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    /** AIR: the item of an empty stack */
    public static final class_1792 field_8162 = new class_1792(new class_1792.class_1793());
    /** NETHER_STAR */
    public static final class_1792 field_8137 = new class_1792(new class_1792.class_1793());
    /** BARRIER */
    public static final class_1792 field_8077 = new class_1792(new class_1792.class_1793());
}
