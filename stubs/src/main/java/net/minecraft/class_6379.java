// Stand-in for Minecraft's Selectable: an element that narration can select.
package net.minecraft;

public interface class_6379 {
}
