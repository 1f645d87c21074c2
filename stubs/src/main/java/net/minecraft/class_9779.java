// Stand-in for Minecraft's RenderTickCounter: handed to HUD callbacks.
package net.minecraft;

/**
 * Has no members here, unlike Minecraft's, which gives callbacks the frame's partial-tick timing.
 */
public class class_9779 {
}
