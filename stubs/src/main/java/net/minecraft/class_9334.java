// Stand-in for Minecraft's DataComponentTypes: the item stack components the mods read.
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    /** LORE */
    public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
}
