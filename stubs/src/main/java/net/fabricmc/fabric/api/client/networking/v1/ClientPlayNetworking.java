// Stand-in for Fabric API's ClientPlayNetworking, with the stand-in server's side of the connection: send() encodes
// the payload with the C2S codec registered for it and the server keeps the bytes; receive() (host side) encodes an
// S2C payload with its registered codec, decodes it again and calls the receiver through client.execute.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
    private static final List<SentPayload> SENT = new ArrayList<>();
    private static final Set<class_2960> REFUSED = new HashSet<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playS2C().codec(id) == null) {
            throw new IllegalArgumentException("Cannot register handler for unknown payload type " + id);
        }
        if (RECEIVERS.containsKey(id)) return false;
        RECEIVERS.put(id, handler);
        return true;
    }

    /** Whether the server accepts this C2S payload on the current connection. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        // Fabric checks the channels the server announced; here any registered type counts unless
        // the host refused it.
        return class_310.method_1551().method_1562() != null && PayloadTypeRegistry.playC2S().codec(id) != null
                && !REFUSED.contains(id.id());
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        if (class_310.method_1551().method_1562() == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        class_8710.class_9154<class_8710> id = (class_8710.class_9154<class_8710>) payload.method_56479();
        class_9139<? super class_9129, class_8710> codec = PayloadTypeRegistry.playC2S().codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered for C2S");
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        SENT.add(new SentPayload(id, buf.readableCopy()));
    }

    // ---- host side: the stand-in server ----

    /** The server delivers an S2C payload: encoded, decoded and handed to the receiver on the client thread. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        class_8710.class_9154<T> id = (class_8710.class_9154<T>) payload.method_56479();
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playS2C().codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered for S2C");
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(id);
        if (handler == null) return;
        class_310 client = class_310.method_1551();
        client.execute(() -> handler.receive(decoded, () -> client));
    }

    /** What the client has sent so far, oldest first. */
    public static List<SentPayload> sent() {
        return SENT;
    }

    /** The server stops (or starts again) accepting a C2S payload type. */
    public static void setServerAccepts(class_2960 id, boolean accepts) {
        if (accepts) REFUSED.remove(id);
        else REFUSED.add(id);
    }

    /** The ids with a receiver, for the host's report. */
    public static Iterable<class_8710.class_9154<?>> receivers() {
        return RECEIVERS.keySet();
    }

    /** A payload as the server got it: its id and bytes; decode() reads it back with the registered C2S codec. */
    public record SentPayload(class_8710.class_9154<?> id, byte[] bytes) {
        @SuppressWarnings("unchecked")
        public <T extends class_8710> T decode() {
            class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playC2S().codec((class_8710.class_9154<T>) id);
            class_9129 buf = new class_9129(Unpooled.wrappedBuffer(bytes));
            T value = codec.decode(buf);
            if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left over in " + id);
            return value;
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
