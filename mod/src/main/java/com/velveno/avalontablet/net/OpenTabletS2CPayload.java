/*
 * Server-to-client payload carrying a ModConfig under the id atablet:open_tablet, whose CODEC
 * delegates entirely to ModConfig.CODEC. registerPlayS2C is synchronized and guarded by a flag, so
 * only the first call registers the type and later calls return at once.
 */
package com.velveno.avalontablet.net;

import com.velveno.avalontablet.AvalonUtils;
import com.velveno.avalontablet.config.ModConfig;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record OpenTabletS2CPayload(
        ModConfig config
) implements class_8710 {
    public static final class_2960 TABLET_PAYLOAD_ID = AvalonUtils.id("open_tablet");
    public static final class_8710.class_9154<OpenTabletS2CPayload> ID = new class_8710.class_9154<>(TABLET_PAYLOAD_ID);

    /**
     * Read and written only inside the synchronized method, which keeps the check-then-register
     * step atomic.
     */
    private static boolean playS2CRegistered = false;

    public static synchronized void registerPlayS2C() {
        if (playS2CRegistered) return;
        PayloadTypeRegistry.playS2C().register(ID, CODEC);
        playS2CRegistered = true;
    }

    /**
     * Although declared below registerPlayS2C, this static field is initialized when the class
     * loads, so CODEC is already set when registration uses it.
     */
    public static final class_9139<class_2540, OpenTabletS2CPayload> CODEC =
            class_9139.method_56434(
                    ModConfig.CODEC, OpenTabletS2CPayload::config,
                    OpenTabletS2CPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
