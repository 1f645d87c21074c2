// Stand-in for Minecraft's Registry: entries by id, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** Registry.register(registry, id, entry): the id must be new; returns the entry. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.register(id, entry);
        return entry;
    }

    /** Registers an entry (Registry.register); the id must be new. */
    public T register(class_2960 id, T value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        return value;
    }

    /** get(id): the entry, or null when none is registered under it */
    public T method_10223(class_2960 id) {
        return id == null ? null : entries.get(id);
    }

    /** getOrEmpty */
    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    /** getId: null for an unregistered value */
    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }
}
