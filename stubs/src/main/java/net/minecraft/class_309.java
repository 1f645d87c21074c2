// Stand-in for Minecraft's Keyboard: the clipboard it writes to and reads from.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    /** setClipboard */
    public void method_1455(String text) {
        clipboard = text;
    }

    /** getClipboard */
    public String method_1460() {
        return clipboard;
    }
}
