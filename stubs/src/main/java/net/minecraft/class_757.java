// Stand-in for Minecraft's GameRenderer: a renderer is not rebuilt; the switches the mods flip do nothing here.
package net.minecraft;

public class class_757 {
    /** setBlockOutlineEnabled */
    public void method_35768(boolean enabled) {
    }
}
