// Stand-in for Minecraft's PlayerInventory: the player's own inventory, handed to screen handlers and screens.
package net.minecraft;

public class class_1661 {
    public class_1661(class_1657 player) {
    }
}
