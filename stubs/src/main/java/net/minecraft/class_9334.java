// Stand-in for Minecraft's DataComponentTypes: the vanilla component types the mods name, registered by id.
package net.minecraft;

public final class class_9334 {
    /** CUSTOM_MODEL_DATA */
    public static final class_9331<class_9280> field_49637 = register("custom_model_data");

    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = register("custom_name");
    /** LORE */
    public static final class_9331<class_9290> field_49632 = register("lore");

    private class_9334() {}

    private static <T> class_9331<T> register(String path) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("minecraft", path),
                class_9331.<T>method_57873().method_57880());
    }
}
