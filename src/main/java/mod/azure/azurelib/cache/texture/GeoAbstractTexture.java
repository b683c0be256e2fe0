package mod.azure.azurelib.cache.texture;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4573;

/**
 * A texture that reads its images off the render thread and uploads them on it.
 */
public abstract class GeoAbstractTexture extends class_1044 {
    /**
     * Reads what the texture needs and returns the call that uploads it, which runs on the render thread.
     */
    protected abstract class_4573 loadTexture(class_3300 manager, class_310 executor) throws IOException;

    @Override
    public void load(class_3300 manager) throws IOException {
        var upload = loadTexture(manager, class_310.method_1551());
        if (RenderSystem.isOnRenderThreadOrInit()) {
            upload.execute();
        } else {
            RenderSystem.recordRenderCall(upload);
        }
    }

    /**
     * Hands the texture manager to {@code registrar} when it holds nothing at {@code id}, so the texture is made
     * once.
     */
    public static void generateTexture(class_2960 id, Consumer<class_1060> registrar) {
        var manager = class_310.method_1551().method_1531();
        if (manager.method_4619(id) == null) {
            registrar.accept(manager);
        }
    }

    /**
     * The same location with {@code suffix} before the extension: textures/bat.png and _emissive give
     * textures/bat_emissive.png.
     */
    public static class_2960 appendToPath(class_2960 id, String suffix) {
        var path = id.path();
        int dot = path.lastIndexOf('.');
        if (dot < 0) dot = path.length();
        return new class_2960(id.namespace(), path.substring(0, dot) + suffix + path.substring(dot));
    }
}
