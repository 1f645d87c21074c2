// Stand-in for Minecraft's Entity: the game world is not rebuilt; an entity only exists to be handed around.
package net.minecraft;

public class class_1297 {
}
