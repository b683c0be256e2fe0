package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;

/** Stand-in for the game: the client over a resource folder, made on the render thread. */
public class class_310 {
    private static class_310 instance;
    private final class_1060 textures;

    public class_310(Path resources) {
        this.textures = new class_1060(new class_3300(resources));
        RenderSystem.initRenderThread();
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1060 method_1531() {
        return textures;
    }
}
