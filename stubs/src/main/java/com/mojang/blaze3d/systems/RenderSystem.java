// Stand-in for Blaze3D's RenderSystem: GL state switches only flip a flag (nothing is rasterised here); it knows the
// render thread (the one that started the game) and keeps the calls recorded from other threads until the next
// frame replays them.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RenderSystem {
    private static final Thread RENDER_THREAD = Thread.currentThread();
    private static final Queue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();
    private static boolean blend;

    private RenderSystem() {}

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == RENDER_THREAD;
    }

    public static void recordRenderCall(RenderCall call) {
        QUEUE.add(call);
    }

    /** Runs the recorded calls; the stand-in client does this at the start of each frame. */
    public static void replayQueue() {
        RenderCall call;
        while ((call = QUEUE.poll()) != null) call.execute();
    }
}
