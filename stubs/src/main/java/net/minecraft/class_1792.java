// Stand-in for Minecraft's Item: a kind of item; stacks of it are ItemStacks.
package net.minecraft;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    /** Item.Settings */
    public static class class_1793 {
    }
}
