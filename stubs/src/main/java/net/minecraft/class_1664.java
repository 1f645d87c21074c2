// Stand-in for Minecraft's PlayerModelPart: the parts of a player model that can be shown or hidden.
package net.minecraft;

public enum class_1664 {
}
