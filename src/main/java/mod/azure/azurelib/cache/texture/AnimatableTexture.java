package mod.azure.azurelib.cache.texture;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4573;

/**
 * A texture read from its own location whose .mcmeta may animate it: frames stacked top to bottom, each as wide
 * as the sheet, shown in turn as the texture manager ticks. Attached emissive images follow the same frame.
 */
public class AnimatableTexture extends GeoAbstractTexture implements class_1060.Tickable {
    private static final class_3300.Reader<JsonObject> ANIMATION = new class_3300.Reader<>("animation", json -> json);

    private final class_2960 location;
    // Keyed by generated location, so a reloaded emissive texture replaces its older image.
    private final Map<class_2960, Attachment> emissives = new ConcurrentHashMap<>();
    private class_1011 sheet;
    private int frameHeight;
    private int frames;
    private int frameTime;
    private int frame;
    private long ticks;

    private record Attachment(EmissiveMapTexture texture, class_1011 image) {
    }

    public AnimatableTexture(class_2960 location) {
        this.location = location;
    }

    /** Registers an AnimatableTexture at {@code location} unless the texture manager already holds one there. */
    public static void ensureLoaded(class_2960 location) {
        generateTexture(location, manager -> manager.method_4616(location, new AnimatableTexture(location)));
    }

    @Override
    protected class_4573 loadTexture(class_3300 manager, class_310 executor) throws IOException {
        try (var resource = manager.method_14486(this.location)) {
            var image = class_1011.method_4309(resource.method_14482());
            var animation = resource.method_14481(ANIMATION);
            int width = image.method_4307();
            // Without an animation section the sheet is one frame; with one, frames are square unless it gives a height.
            int height = animation == null ? image.method_4323()
                    : animation.has("height") ? animation.get("height").getAsInt() : width;
            int time = animation != null && animation.has("frametime") ? animation.get("frametime").getAsInt() : 1;

            return () -> {
                if (this.sheet != null) {
                    this.sheet.close();
                }
                this.sheet = image;
                this.frameHeight = height;
                this.frames = image.method_4323() / height;
                this.frameTime = time;
                this.frame = 0;
                this.ticks = 0;
                upload(method_4624(), image);
            };
        }
    }

    public boolean isAnimated() {
        return this.frames > 1;
    }

    public int sheetWidth() {
        return this.sheet.method_4307();
    }

    public int sheetHeight() {
        return this.sheet.method_4323();
    }

    @Override
    public void tick() {
        if (!isAnimated()) {
            return;
        }
        int next = (int) (++this.ticks / this.frameTime % this.frames);
        if (next != this.frame) {
            this.frame = next;
            upload(method_4624(), this.sheet);
            uploadEmissives();
        }
    }

    /**
     * Attaches an emissive image, a sheet of the same size, so it shows the same frame as this texture. The
     * same image again changes nothing.
     */
    void setEmissiveMapTexture(EmissiveMapTexture texture, class_1011 image) {
        var old = this.emissives.put(texture.generatedLocation(), new Attachment(texture, image));
        if (old != null && old.image() == image) {
            return;
        }
        texture.registerAnimatedCoverage(image, sheetWidth(), this.frameHeight);
        uploadEmissives();
    }

    // Images that a reload or close replaced are dropped first, since they may already be freed.
    private void uploadEmissives() {
        this.emissives.values().removeIf(attachment -> !attachment.texture().isCurrentImage(attachment.image()));
        for (var attachment : this.emissives.values()) {
            upload(attachment.texture().method_4624(), attachment.image());
        }
    }

    private void upload(int glId, class_1011 image) {
        // Frames are as wide as the sheet.
        TextureUtil.prepareImage(glId, 0, sheetWidth(), this.frameHeight);
        image.method_22619(0, 0, 0, 0, this.frame * this.frameHeight, sheetWidth(), this.frameHeight,
                false, false, false, false);
    }
}
