// Stand-in for Minecraft's PacketCodecs: the ready-made codecs the mods compose.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
    private class_9135() {}

    /** STRING */
    public static final class_9139<class_2540, String> field_48554 =
            class_9139.method_56437((buf, value) -> buf.method_10814(value), class_2540::method_19772);

    /** toList(): a VarInt count, then each element */
    public static <B extends class_2540, V> class_9139.ResultFunction<B, V, List<V>> method_56363() {
        return codec -> class_9139.method_56437((buf, list) -> {
            buf.method_10804(list.size());
            for (V value : list) codec.encode(buf, value);
        }, buf -> {
            int count = buf.method_10816();
            // The full count is allocated up front here; Minecraft caps the initial capacity at
            // 65536.
            List<V> out = new ArrayList<>(count);
            for (int i = 0; i < count; i++) out.add(codec.decode(buf));
            return out;
        });
    }
}
