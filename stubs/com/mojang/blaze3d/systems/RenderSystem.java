package com.mojang.blaze3d.systems;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_4573;

/** Stand-in for the game: the render thread and the calls queued for it. */
public final class RenderSystem {
    private static final Queue<class_4573> QUEUE = new ConcurrentLinkedQueue<>();
    private static volatile Thread renderThread;

    /** Makes the calling thread the render thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    /** True on the render thread, or before there is one. */
    public static boolean isOnRenderThreadOrInit() {
        return renderThread == null || renderThread == Thread.currentThread();
    }

    public static void recordRenderCall(class_4573 call) {
        QUEUE.add(call);
    }

    /** Runs the queued calls, as the render thread does each frame. */
    public static void replayQueue() {
        for (class_4573 call; (call = QUEUE.poll()) != null; ) {
            call.execute();
        }
    }
}
