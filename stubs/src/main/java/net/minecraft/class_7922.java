// Stand-in for Minecraft's DefaultedRegistry: entries by id, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_7922<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** Registers an entry (Registry.register); the id must be new. */
    public T register(class_2960 id, T value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        return value;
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
