// Stand-in for Minecraft's HandledScreens: the screen made for each kind of container. open() is the host's side:
// the server opens a container of a registered kind with a sync id, as its open-screen packet does.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {}

    /** register */
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type,
                                                                               class_3930<M, U> provider) {
        if (PROVIDERS.putIfAbsent(type, provider) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + type);
        }
    }

    // ---- host side ----

    /** Opens the registered container kind `typeId`: makes its handler and screen, shows the screen; returns the handler. */
    @SuppressWarnings("unchecked")
    public static <M extends class_1703> M open(class_2960 typeId, int syncId, class_2561 title) {
        class_3917<M> type = (class_3917<M>) class_7923.field_41187.method_10223(typeId);
        if (type == null) throw new IllegalArgumentException("Unknown screen handler type " + typeId);
        class_3930<M, ?> provider = (class_3930<M, ?>) PROVIDERS.get(type);
        if (provider == null) throw new IllegalStateException("No screen registered for " + typeId);
        class_310 client = class_310.method_1551();
        class_1661 inventory = new class_1661(client.field_1724);
        M handler = type.create(syncId, inventory);
        client.method_1507(provider.create(handler, inventory, title));
        return handler;
    }

    /** HandledScreens.Provider */
    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 playerInventory, class_2561 title);
    }
}
