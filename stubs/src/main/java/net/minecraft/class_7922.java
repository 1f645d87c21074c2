// Stand-in for Minecraft's DefaultedRegistry: a registry that answers its default entry (air for items) for an
// unknown id.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    /** get(id): the entry, or the default entry */
    @Override
    public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }
}
