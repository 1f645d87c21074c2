/*
 * Turns server-supplied banner PNG bytes into client textures, served by banner name with a fixed
 * fallback texture. applyServerBanners registers a large 185x112 and a small 58x29 texture per
 * banner into REGISTRY up front. applyServerBanner only stores one banner's bytes, which get
 * decodes and registers on first request. Bytes are resized with AWT, decoded, and registered on
 * the render thread, either directly or queued; shared static state is guarded by the class lock,
 * which get releases while decoding.
 */
package org.calnerix.agacha.client.config;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.calnerix.agacha.network.AGachaBannerListPayload;

public final class DynamicBannerTexture {
    /**
     * Pixel size every large banner is resized to; the pair below is the small variant's size.
     */
    private static final int TARGET_BANNER_W = 185;
    private static final int TARGET_BANNER_H = 112;
    private static final int TARGET_SMALL_W = 58;
    private static final int TARGET_SMALL_H = 29;

    private static final class_2960 FALLBACK =
            class_2960.method_60655("samplemaker", "textures/gui/gacha/banner_slot.png");

    /**
     * Set by applyServerBanner; get serves these bytes only when asked for this exact normalized
     * name.
     */
    private static String serverBannerName = "default";
    private static byte[] serverBannerPng = new byte[0];
    /**
     * Identifier from the last lazy registration in get; cleared whenever new server bytes arrive,
     * so the next get rebuilds it.
     */
    private static class_2960 cached;
    /**
     * Used by registerFromBytes to release the preceding lazily registered texture once a new one
     * replaces it.
     */
    private static class_2960 lastRegistered;

    private record Entry(class_2960 big, class_2960 small) {}
    /**
     * Insertion-ordered map from normalized banner id to its large and small texture ids, filled
     * only by applyServerBanners.
     */
    private static final Map<String, Entry> REGISTRY = new LinkedHashMap<>();

    private DynamicBannerTexture() {
    }

    public static synchronized void applyServerBanner(String bannerName, byte[] png) {
        serverBannerName = normalize(bannerName);
        // Cloned so later changes to the caller's array don't alter what get decodes.
        serverBannerPng = png == null ? new byte[0] : png.clone();
        cached = null;
    }

    /**
     * A REGISTRY entry wins; otherwise the stored server banner is used only if its name matches
     * and its bytes are non-empty, decoded once and cached; anything else yields FALLBACK.
     */
    public static class_2960 get(String bannerName) {
        String requested = normalize(bannerName);

        Entry entry;
        synchronized (DynamicBannerTexture.class) {
            entry = REGISTRY.get(requested);
        }
        if (entry != null && entry.big() != null) {
            return entry.big();
        }

        byte[] png;
        synchronized (DynamicBannerTexture.class) {
            if (!serverBannerName.equals(requested) || serverBannerPng.length == 0) {
                return FALLBACK;
            }
            if (cached != null) {
                return cached;
            }
            // Copy the bytes and leave the lock so the slow resize and decode don't block other
            // callers.
            png = serverBannerPng.clone();
        }

        byte[] normalized = normalizeBannerPng(png, TARGET_BANNER_W, TARGET_BANNER_H);
        class_2960 id = registerFromBytes(requested, normalized);

        synchronized (DynamicBannerTexture.class) {
            // A failed registration stores null here, so the next call tries again instead of
            // reusing a result.
            cached = id;
        }
        return id == null ? FALLBACK : id;
    }

    /**
     * Only REGISTRY supplies small textures, so a banner set through applyServerBanner alone gets
     * FALLBACK here.
     */
    public static class_2960 getSmall(String bannerId) {
        String requested = normalize(bannerId);

        Entry entry;
        synchronized (DynamicBannerTexture.class) {
            entry = REGISTRY.get(requested);
        }
        if (entry != null && entry.small() != null) {
            return entry.small();
        }
        return FALLBACK;
    }

    public static synchronized void applyServerBanners(List<AGachaBannerListPayload.BannerEntry> banners) {
        // Earlier entries are released first, so a new list replaces rather than merges; a null
        // list leaves the registry empty.
        clearAll();
        if (banners == null) return;
        for (AGachaBannerListPayload.BannerEntry entry : banners) {
            if (entry == null) continue;
            byte[] png = entry.imagePng();
            if (png == null || png.length == 0) continue;

            String id = normalize(entry.id());
            byte[] bigPng = normalizeBannerPng(png, TARGET_BANNER_W, TARGET_BANNER_H);
            byte[] smallPng = normalizeBannerPng(png, TARGET_SMALL_W, TARGET_SMALL_H);

            class_2960 bigId = registerKeyedTexture(id, "big", bigPng);
            class_2960 smallId = registerKeyedTexture(id, "small", smallPng);
            // An entry is kept when at least one size registered; a missing size is left to the
            // fallback paths of get and getSmall.
            if (bigId == null && smallId == null) continue;

            REGISTRY.put(id, new Entry(bigId, smallId));
        }
    }

    public static synchronized void clearAll() {
        if (REGISTRY.isEmpty()) return;
        // Ids are copied out before REGISTRY is cleared, so a release deferred to the render
        // thread still has them.
        List<class_2960> toDestroy = new ArrayList<>();
        for (Entry entry : REGISTRY.values()) {
            if (entry.big() != null) toDestroy.add(entry.big());
            if (entry.small() != null) toDestroy.add(entry.small());
        }
        Runnable destroy = () -> {
            class_1060 textureManager = class_310.method_1551().method_1531();
            for (class_2960 id : toDestroy) {
                textureManager.method_4615(id);
            }
        };
        if (RenderSystem.isOnRenderThread()) {
            destroy.run();
        } else {
            RenderSystem.recordRenderCall(destroy::run);
        }
        REGISTRY.clear();
    }

    private static class_2960 registerFromBytes(String bannerName, byte[] png) {
        class_2960 id = class_2960.method_60655("samplemaker", "dynamic/menu_banner_" + sanitize(bannerName));
        // Captured now because lastRegistered may change before a queued registration runs.
        class_2960 previous = lastRegistered;
        // Once the new texture is registered, release the previously registered one
        boolean registered = decodeAndRegister(id, png, () -> {
            if (previous != null && !previous.equals(id)) {
                class_310.method_1551().method_1531().method_4615(previous);
            }
        });
        if (!registered) return null;
        // Updated as soon as decoding succeeds, even if the registration itself is still queued.
        lastRegistered = id;
        return id;
    }

    private static class_2960 registerKeyedTexture(String bannerId, String sizeTag, byte[] normalizedPng) {
        if (normalizedPng == null || normalizedPng.length == 0) return null;
        class_2960 id = class_2960.method_60655("samplemaker",
                "dynamic/menu_banner_" + sanitize(bannerId) + "_" + sizeTag);
        return decodeAndRegister(id, normalizedPng, null) ? id : null;
    }

    /**
     * Decoding runs on the caller's thread; only registration and afterRegister go to the render
     * thread. Returns true once decoded, whether registration ran now or was queued; an
     * IOException is printed and yields false.
     */
    private static boolean decodeAndRegister(class_2960 id, byte[] normalizedPng, Runnable afterRegister) {
        if (normalizedPng == null || normalizedPng.length == 0) return false;
        try (InputStream input = new ByteArrayInputStream(normalizedPng)) {
            class_1011 image = class_1011.method_4309(input);
            class_1043 texture = new class_1043(image);
            texture.method_4527(false, false);
            Runnable register = () -> {
                class_1060 textureManager = class_310.method_1551().method_1531();
                textureManager.method_4616(id, texture);
                if (afterRegister != null) {
                    afterRegister.run();
                }
            };
            if (RenderSystem.isOnRenderThread()) {
                register.run();
            } else {
                RenderSystem.recordRenderCall(register::run);
            }
            return true;
        } catch (IOException exception) {
            System.err.println("[aGacha] PNG invalido para banner '" + id + "': " + exception.getMessage());
            return false;
        }
    }

    /**
     * Returns empty for empty input, and the original bytes unchanged when ImageIO has no reader
     * for them or reading or writing fails, so decodeAndRegister still gets a chance at them.
     */
    private static byte[] normalizeBannerPng(byte[] png, int targetW, int targetH) {
        if (png == null || png.length == 0) return new byte[0];
        try (InputStream input = new ByteArrayInputStream(png)) {
            BufferedImage source = ImageIO.read(input);
            if (source == null) return png;
            BufferedImage scaled = resizeBanner(source, targetW, targetH);
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                ImageIO.write(scaled, "png", output);
                return output.toByteArray();
            }
        } catch (IOException ignored) {
            return png;
        }
    }

    private static BufferedImage resizeBanner(BufferedImage source, int targetW, int targetH) {
        // An exact size is passed through; an exact whole-number multiple uses point sampling,
        // anything else cover-scaling.
        if (source.getWidth() == targetW && source.getHeight() == targetH) {
            return source;
        }
        int integralFactor = integralScaleFactor(source.getWidth(), source.getHeight(), targetW, targetH);
        if (integralFactor > 1) {
            return scaleDownIntegral(source, targetW, targetH, integralFactor);
        }
        return scaleToCover(source, targetW, targetH);
    }

    /**
     * Returns the shared whole divisor or -1. Example: 370x224 to 185x112 gives 2 on both axes, so
     * 2; 370x336 gives 2 and 3, so -1.
     */
    private static int integralScaleFactor(int sourceW, int sourceH, int targetW, int targetH) {
        if (sourceW < targetW || sourceH < targetH) return -1;
        if (sourceW % targetW != 0 || sourceH % targetH != 0) return -1;
        int factorX = sourceW / targetW;
        int factorY = sourceH / targetH;
        return factorX == factorY ? factorX : -1;
    }

    // Nearest-neighbour downscale sampling the centre pixel of each factor x factor block
    private static BufferedImage scaleDownIntegral(BufferedImage source, int targetW, int targetH, int factor) {
        BufferedImage output = new BufferedImage(targetW, targetH, BufferedImage.TYPE_INT_ARGB);
        // With factor 2, half is 1, so output pixel (x, y) takes source pixel (2x+1, 2y+1).
        int half = factor / 2;
        for (int y = 0; y < targetH; y++) {
            int sy = Math.min(source.getHeight() - 1, y * factor + half);
            for (int x = 0; x < targetW; x++) {
                int sx = Math.min(source.getWidth() - 1, x * factor + half);
                output.setRGB(x, y, source.getRGB(sx, sy));
            }
        }
        return output;
    }

    private static BufferedImage scaleToCover(BufferedImage source, int targetW, int targetH) {
        // The larger ratio makes both sides at least the target, so overflow is cropped instead of
        // letterboxed. Example: 200x100 to 185x112 gives scale 1.12, so 224x112, then cropX
        // (224-185)/2 = 19 and cropY 0.
        double scale = Math.max((double) targetW / source.getWidth(), (double) targetH / source.getHeight());
        // Math.max guards against rounding leaving a side one pixel short of the target.
        int scaledW = Math.max(targetW, (int) Math.round(source.getWidth() * scale));
        int scaledH = Math.max(targetH, (int) Math.round(source.getHeight() * scale));

        BufferedImage scaled = new BufferedImage(scaledW, scaledH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gScaled = scaled.createGraphics();
        try {
            gScaled.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            gScaled.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            gScaled.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            gScaled.drawImage(source, 0, 0, scaledW, scaledH, null);
        } finally {
            gScaled.dispose();
        }

        int cropX = Math.max(0, (scaledW - targetW) / 2);
        int cropY = Math.max(0, (scaledH - targetH) / 2);
        BufferedImage cropped = new BufferedImage(targetW, targetH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gCrop = cropped.createGraphics();
        try {
            gCrop.drawImage(scaled, 0, 0, targetW, targetH, cropX, cropY, cropX + targetW, cropY + targetH, null);
        } finally {
            gCrop.dispose();
        }
        return cropped;
    }

    private static String normalize(String name) {
        // Null or blank names collapse to "default", so all such callers share one slot.
        return name == null || name.isBlank() ? "default" : name.trim();
    }

    private static String sanitize(String name) {
        StringBuilder sanitized = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            // ASCII letters and digits are lowercased, underscore and hyphen kept, everything else
            // becomes '_': "My Banner!" gives "my_banner_".
            if (c < 128 && Character.isLetterOrDigit(c) || c == '_' || c == '-') {
                sanitized.append(Character.toLowerCase(c));
            } else {
                sanitized.append('_');
            }
        }
        return sanitized.toString();
    }
}
