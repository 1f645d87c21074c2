// Stand-in for Fabric API's KeyBindingHelper: keeps the mods' key bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

import java.util.ArrayList;
import java.util.List;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        // Fabric throws when a binding is registered twice; this stub adds it again.
        REGISTERED.add(binding);
        return binding;
    }

    /** The bindings registered so far, for the host. */
    public static List<class_304> registered() {
        return REGISTERED;
    }
}
