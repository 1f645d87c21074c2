// Stand-in for Minecraft's Registry: entries by identifier.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** register(registry, id, entry) */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.entries.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.entries.put(id, entry);
        return entry;
    }

    /** get(id): null when nothing is registered under it */
    public T method_10223(class_2960 id) {
        return entries.get(id);
    }
}
