/*
 * Builds a class_1799 for a model item id and attaches a class_9280 holding customModelData under
 * class_9334.field_49637.
 */
package dev.calnerix.acosmeticos.cosmetic;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

public final class CosmeticModelStack {

    private CosmeticModelStack() {
    }

    /**
     * Looks the id up in class_7923.field_41178 and returns a new stack on every call.
     */
    public static class_1799 forModel(final class_2960 item, final int customModelData) {
        final class_1799 stack = new class_1799(class_7923.field_41178.method_10223(item));
        stack.method_57379(class_9334.field_49637, new class_9280(customModelData));
        return stack;
    }
}
