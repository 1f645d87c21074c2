// Stand-in for Minecraft's PlayerListEntry: a player in the server's tab list, with their skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final class_8685 skin;

    public class_640(GameProfile profile, class_8685 skin) {
        this.skin = skin;
    }

    /** getSkinTextures */
    public class_8685 method_52810() {
        return skin;
    }
}
