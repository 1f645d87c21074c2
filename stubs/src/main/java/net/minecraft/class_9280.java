// Stand-in for Minecraft's CustomModelDataComponent: the number an item model's overrides pick a model by.
package net.minecraft;

public record class_9280(int value) {
}
