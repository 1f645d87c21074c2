// Stand-in for Minecraft's GameRenderer: a renderer is not rebuilt; it only keeps the flag the mods set.
package net.minecraft;

public class class_757 {
    private boolean blockOutlineEnabled = true;

    /** setBlockOutlineEnabled */
    public void method_35768(boolean enabled) {
        this.blockOutlineEnabled = enabled;
    }

    public boolean blockOutlineEnabled() {
        return blockOutlineEnabled;
    }
}
