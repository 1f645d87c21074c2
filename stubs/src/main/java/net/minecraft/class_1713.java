// Stand-in for Minecraft's SlotActionType: how a slot was clicked.
package net.minecraft;

public enum class_1713 {
    /** PICKUP: a plain click */
    field_7790
}
