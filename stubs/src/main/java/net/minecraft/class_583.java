// Stand-in for Minecraft's EntityModel: a model is not rendered here; it only carries its parts.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
}
