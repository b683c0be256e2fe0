package net.minecraft;

import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;

/** Stand-in for the game: a texture with its own GL id. */
public abstract class class_1044 {
    private final int glId = TextureUtil.generateTextureId();

    public int method_4624() {
        return glId;
    }

    /** Loads the texture; the texture manager calls it on register. */
    public abstract void load(class_3300 manager) throws IOException;

    /** Called when the texture manager drops this texture; nothing to free by default. */
    public void close() {
    }
}
