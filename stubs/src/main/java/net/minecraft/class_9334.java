// Stand-in for Minecraft's DataComponentTypes: the vanilla component types the mods name, registered by id.
package net.minecraft;

public final class class_9334 {
    /** CUSTOM_MODEL_DATA */
    public static final class_9331<class_9280> field_49637 = class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655("minecraft", "custom_model_data"), class_9331.<class_9280>method_57873().method_57880());

    private class_9334() {}
}
