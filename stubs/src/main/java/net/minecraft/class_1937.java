// Stand-in for Minecraft's World: the game world is not rebuilt; it only exists to be handed around.
package net.minecraft;

public class class_1937 {
}
