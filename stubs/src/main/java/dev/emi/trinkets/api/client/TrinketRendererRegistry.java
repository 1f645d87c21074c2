// Stand-in for Trinkets' TrinketRendererRegistry: the renderer registered for each trinket item.
package dev.emi.trinkets.api.client;

import net.minecraft.class_1792;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class TrinketRendererRegistry {
    private static final Map<class_1792, TrinketRenderer> RENDERERS = new LinkedHashMap<>();

    private TrinketRendererRegistry() {}

    public static void registerRenderer(class_1792 item, TrinketRenderer renderer) {
        RENDERERS.put(item, renderer);
    }

    public static Optional<TrinketRenderer> getRenderer(class_1792 item) {
        return Optional.ofNullable(RENDERERS.get(item));
    }
}
