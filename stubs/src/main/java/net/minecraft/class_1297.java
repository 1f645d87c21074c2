// Stand-in for Minecraft's Entity: the game world is not rebuilt; an entity only exists to be handed around.
package net.minecraft;

public class class_1297 {
    /** prevYaw */
    public float field_5982;
    /** prevPitch */
    public float field_6004;

    private float yaw;
    private float pitch;

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** setPitch */
    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** getHeight: a standing player's height; entity types and poses are not rebuilt */
    public float method_17682() {
        return 1.8F;
    }

    /** getWorld: the game world is not rebuilt, so there is none */
    public class_1937 method_37908() {
        return null;
    }
}
