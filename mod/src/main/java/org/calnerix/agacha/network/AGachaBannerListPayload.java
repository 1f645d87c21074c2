/*
 * Encodes the season's banners as a count, then each banner's id followed by its image bytes; read
 * takes them back in that order. The compact constructor turns a null list into an empty one. It
 * copies any other list with List.copyOf, so later changes to the caller's list don't reach the
 * payload, and a null element throws.
 */
package org.calnerix.agacha.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.calnerix.agacha.AGachaConstants;

/** S2C: every banner of the season, each with its PNG image (the client makes the big and the small texture). */
public record AGachaBannerListPayload(List<BannerEntry> banners) implements class_8710 {
    public static final class_8710.class_9154<AGachaBannerListPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(AGachaConstants.MOD_ID, "banner_list"));
    public static final class_9139<class_9129, AGachaBannerListPayload> CODEC =
            class_9139.method_56438(AGachaBannerListPayload::write, AGachaBannerListPayload::read);

    public AGachaBannerListPayload {
        banners = banners == null ? List.of() : List.copyOf(banners);
    }

    private static void write(AGachaBannerListPayload payload, class_9129 buf) {
        buf.method_10804(payload.banners.size());
        for (BannerEntry entry : payload.banners) {
            buf.method_10814(entry.id());
            // A null image goes out as zero bytes, so the receiving side gets an empty array,
            // never null.
            buf.method_10813(entry.imagePng() == null ? new byte[0] : entry.imagePng());
        }
    }

    private static AGachaBannerListPayload read(class_9129 buf) {
        int size = buf.method_10816();
        List<BannerEntry> banners = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String id = buf.method_19772();
            banners.add(new BannerEntry(id, buf.method_10803(buf.readableBytes())));
        }
        return new AGachaBannerListPayload(banners);
    }

    @Override
    public class_8710.class_9154<AGachaBannerListPayload> method_56479() {
        return ID;
    }

    public record BannerEntry(String id, byte[] imagePng) {
    }
}
