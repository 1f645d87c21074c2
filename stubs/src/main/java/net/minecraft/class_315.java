// Stand-in for Minecraft's GameOptions: the options the mods read.
package net.minecraft;

public class class_315 {
    /** hudHidden (F1) */
    public boolean field_1842;
}
