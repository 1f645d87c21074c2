/*
 * Turns MiniMessage markup into class_2561 text through Adventure's FabricClientAudiences. Each
 * result is memoised by its raw string until clear() empties the cache.
 */
package dev.calnerix.acosmeticos.client.text;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.kyori.adventure.platform.fabric.FabricClientAudiences;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class MiniMessageText {

    private MiniMessageText() {
    }

    private static final MiniMessage MINI = MiniMessage.miniMessage();

    /**
     * Grows with each distinct non-empty string and is emptied only by clear(); fallback results
     * are stored too, so bad markup is attempted once.
     */
    private static final Map<String, class_2561> CACHE = new HashMap<>();

    public static class_2561 parse(final String raw) {
        // Null and empty inputs return method_43473 without reading or filling the cache.
        if (raw == null || raw.isEmpty()) {
            return class_2561.method_43473();
        }
        final class_2561 cached = CACHE.get(raw);
        if (cached != null) {
            return cached;
        }
        class_2561 result;
        try {
            result = FabricClientAudiences.of().toNative(MINI.deserialize(raw));
        } catch (final RuntimeException e) {
            // Invalid markup falls back to the raw text
            result = class_2561.method_43470(raw);
        }
        CACHE.put(raw, result);
        return result;
    }

    public static void clear() {
        CACHE.clear();
    }
}
