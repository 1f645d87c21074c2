// Stand-in for Minecraft's InputUtil: the kinds of input a key binding can be bound to.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    /** InputUtil.Type */
    public enum class_307 {
        /** KEYSYM */ field_1668,
        /** SCANCODE */ field_1671,
        /** MOUSE */ field_1672
    }
}
