// Stand-in for Minecraft's ModelTransformationMode: how an item model is placed; only the modes the mods name.
package net.minecraft;

public enum class_811 {
    /** HEAD */ field_4316
}
