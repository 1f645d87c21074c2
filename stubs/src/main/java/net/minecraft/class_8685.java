// Stand-in for Minecraft's SkinTextures: a player's skin texture and its arm model.
package net.minecraft;

public record class_8685(class_2960 comp_1626, String comp_1911, class_2960 comp_1627, class_2960 comp_1628,
                         class_7920 comp_1629, boolean comp_1630) {
    /** SkinTextures.Model */
    public enum class_7920 {
        /** SLIM */ field_41122,
        /** WIDE */ field_41123
    }
}
