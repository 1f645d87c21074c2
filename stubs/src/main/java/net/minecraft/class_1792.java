// Stand-in for Minecraft's Item: an item kind, known by its id in the item registry.
package net.minecraft;

public class class_1792 {
    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }
}
