// Stand-in for Minecraft's AbstractClientPlayerEntity: a player on the client, with the default skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
    }

    /** getSkinTextures: the default skin */
    public class_8685 method_52814() {
        return new class_8685(class_1068.method_4649(), null, null, null, class_8685.class_7920.field_41123, false);
    }

    /** isPartVisible */
    public boolean method_7348(class_1664 part) {
        return false;
    }

    /** isSpectator */
    public boolean method_7325() {
        return false;
    }

    /** isCreative */
    public boolean method_7337() {
        return false;
    }
}
