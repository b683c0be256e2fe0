package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1011;

/** Stand-in for the game: GL textures, whose pixels stay in memory so uploads can be read back. */
public final class TextureUtil {
    /** Each GL texture's store, by id. */
    public static final Map<Integer, class_1011> TEXTURES = new ConcurrentHashMap<>();
    /** The store that uploads land in. */
    public static class_1011 bound;
    private static final AtomicInteger LAST_ID = new AtomicInteger();

    public static int generateTextureId() {
        return LAST_ID.incrementAndGet();
    }

    /** Binds texture id and gives it a blank store of that size. */
    public static void prepareImage(int id, int mipLevel, int width, int height) {
        bound = new class_1011(width, height, true);
        TEXTURES.put(id, bound);
    }
}
