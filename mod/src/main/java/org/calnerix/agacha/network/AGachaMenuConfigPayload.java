/*
 * Carries the server's MenuConfig and the active banner's PNG to the client. write sends the
 * active banner id, then eight string-keyed maps in a fixed order, then the PNG. The stream has no
 * field tags, so read must take every field back in exactly that order and value layout. writeMap
 * and readMap share the count-then-entries framing, and readMap keeps wire order in a
 * LinkedHashMap. A null config becomes MenuConfig.defaults() and a null PNG an empty array.
 */
package org.calnerix.agacha.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.calnerix.agacha.AGachaConstants;
import org.calnerix.agacha.config.menu.MenuConfig;

/** S2C: the server's menu customisation (positions, texts, textures, image tweaks) and the active banner's PNG. */
public record AGachaMenuConfigPayload(MenuConfig config, byte[] bannerPng) implements class_8710 {
    public static final class_8710.class_9154<AGachaMenuConfigPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(AGachaConstants.MOD_ID, "menu_config"));
    public static final class_9139<class_9129, AGachaMenuConfigPayload> CODEC =
            class_9139.method_56438(AGachaMenuConfigPayload::write, AGachaMenuConfigPayload::read);

    public AGachaMenuConfigPayload {
        config = config == null ? MenuConfig.defaults() : config;
        // With these defaults, write can read the config and send the PNG without null checks.
        bannerPng = bannerPng == null ? new byte[0] : bannerPng;
    }

    private static void write(AGachaMenuConfigPayload payload, class_9129 buf) {
        MenuConfig config = payload.config;
        buf.method_10814(config.activeBanner());
        // Four ints per position: x, y, width, height. read builds Position from four reads in the
        // same order.
        writeMap(buf, config.positions(), (b, p) -> {
            b.method_10804(p.x());
            b.method_10804(p.y());
            b.method_10804(p.width());
            b.method_10804(p.height());
        });
        writeMap(buf, config.texts(), class_9129::method_10814);
        writeMap(buf, config.textures(), class_9129::method_10814);
        writeMap(buf, config.imageOffsets(), (b, o) -> {
            b.method_10804(o.x());
            b.method_10804(o.y());
        });
        writeMap(buf, config.imageSizes(), (b, s) -> {
            b.method_10804(s.width());
            b.method_10804(s.height());
        });
        // Image scales and layout scales share the Scale type and are one float each. Swapping
        // these two lines without swapping the matching reads would silently exchange the two
        // maps.
        writeMap(buf, config.imageScales(), (b, s) -> b.writeFloat(s.value()));
        writeMap(buf, config.layoutScales(), (b, s) -> b.writeFloat(s.value()));
        // Two strings, four ints and a float per extra image. read passes them to ExtraImage in
        // this same order.
        writeMap(buf, config.extraImages(), (b, e) -> {
            b.method_10814(e.menu());
            b.method_10814(e.texture());
            b.method_10804(e.x());
            b.method_10804(e.y());
            b.method_10804(e.width());
            b.method_10804(e.height());
            b.writeFloat(e.scale());
        });
        // Kept last: read passes the remaining readable byte count to its byte-array call, so no
        // field may follow the PNG.
        buf.method_10813(payload.bannerPng);
    }

    private static AGachaMenuConfigPayload read(class_9129 buf) {
        String activeBanner = buf.method_19772();
        Map<String, MenuConfig.Position> positions = readMap(buf,
                b -> new MenuConfig.Position(b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816()));
        Map<String, String> texts = readMap(buf, class_9129::method_19772);
        Map<String, String> textures = readMap(buf, class_9129::method_19772);
        Map<String, MenuConfig.Offset> offsets = readMap(buf, b -> new MenuConfig.Offset(b.method_10816(), b.method_10816()));
        Map<String, MenuConfig.Size> sizes = readMap(buf, b -> new MenuConfig.Size(b.method_10816(), b.method_10816()));
        Map<String, MenuConfig.Scale> imageScales = readMap(buf, b -> new MenuConfig.Scale(b.readFloat()));
        Map<String, MenuConfig.Scale> layoutScales = readMap(buf, b -> new MenuConfig.Scale(b.readFloat()));
        Map<String, MenuConfig.ExtraImage> extras = readMap(buf, b -> new MenuConfig.ExtraImage(
                b.method_19772(), b.method_19772(), b.method_10816(), b.method_10816(), b.method_10816(),
                b.method_10816(), b.readFloat()));
        byte[] png = buf.method_10803(buf.readableBytes());
        return new AGachaMenuConfigPayload(new MenuConfig(activeBanner, positions, texts, textures, offsets, sizes,
                imageScales, layoutScales, extras), png);
    }

    private static <V> void writeMap(class_9129 buf, Map<String, V> map, BiConsumer<class_9129, V> writer) {
        // The count comes first so readMap knows how many key/value pairs follow; an empty map is
        // just a zero.
        buf.method_10804(map.size());
        for (Map.Entry<String, V> entry : map.entrySet()) {
            buf.method_10814(entry.getKey());
            writer.accept(buf, entry.getValue());
        }
    }

    private static <V> Map<String, V> readMap(class_9129 buf, Function<class_9129, V> reader) {
        int size = buf.method_10816();
        // Keeps the sender's iteration order. If a key arrived twice, the later value wins but
        // stays at the first key's position.
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String key = buf.method_19772();
            map.put(key, reader.apply(buf));
        }
        return map;
    }

    @Override
    public class_8710.class_9154<AGachaMenuConfigPayload> method_56479() {
        return ID;
    }
}
