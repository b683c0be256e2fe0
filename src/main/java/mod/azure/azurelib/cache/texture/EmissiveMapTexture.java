/*
 * Builds, for each base texture and mask pair, a generated texture that keeps the base image's RGB
 * and takes its alpha from the mask. getEmissiveResource maps the pair to a cached generated
 * location and registers an EmissiveMapTexture there through generateTexture. loadTexture reads
 * both images and returns a deferred task, and replaceImage uploads the result and records glow
 * coverage. close releases that image and its coverage on the render thread. The field
 * generatedImage is shared by the upload, close, attachToAnimation and isCurrentImage, and stays
 * null until the first upload.
 */
package mod.azure.azurelib.cache.texture;

import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.AzureLib;

import net.minecraft.class_1011;
import net.minecraft.class_1084;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4573;

import org.jetbrains.annotations.Nullable;

public class EmissiveMapTexture extends GeoAbstractTexture {

    // Suffix appended to a base texture path to locate its emissive map.
    private static final String APPENDIX = "_emissive";
    /**
     * Two-level cache from base location to mask location to generated location; computeIfAbsent
     * at both levels keeps exactly one generated location per pair.
     */
    private static final Map<class_2960, Map<class_2960, class_2960>> EMISSIVE_PATHS = new ConcurrentHashMap<>();

    /**
     * Holds the last uploaded image; replaceImage closes the old one before swapping it, and close
     * sets it back to null.
     */
    @Nullable
    private class_1011 generatedImage;

    private final class_2960 textureBase;
    private final class_2960 emissiveMap;
    private final class_2960 generatedLocation;

    /**
     * Uses the mask location as the generated location as well.
     */
    public EmissiveMapTexture(class_2960 textureBase, class_2960 emissiveMap) {
        this(textureBase, emissiveMap, emissiveMap);
    }

    public EmissiveMapTexture(class_2960 textureBase, class_2960 emissiveMap, class_2960 generatedLocation) {
        this.textureBase = textureBase;
        this.emissiveMap = emissiveMap;
        this.generatedLocation = generatedLocation;
    }

    /**
     * The mask defaults to the base path with the "_emissive" suffix appended.
     */
    public static class_2960 getEmissiveResource(class_2960 baseResource) {
        return getEmissiveResource(baseResource, appendToPath(baseResource, APPENDIX));
    }

    public static class_2960 getEmissiveResource(class_2960 baseResource, class_2960 emissiveResource) {
        // The location becomes azurelib:generated/emissive/<hex of base>/<hex of mask>.png, so the
        // same pair always yields the same path.
        var resource = EMISSIVE_PATHS.computeIfAbsent(baseResource, resourceLocation -> new ConcurrentHashMap<>())
                .computeIfAbsent(emissiveResource, (resourceLocation) -> new class_2960("azurelib",
                        "generated/emissive/" + encodeLocation(baseResource) + "/" + encodeLocation(resourceLocation) + ".png"));

        generateTexture(resource, resourceManager -> {
            AnimatableTexture.ensureLoaded(baseResource);
            resourceManager.method_4616(resource, new EmissiveMapTexture(baseResource, emissiveResource, resource));
        });

        // This runs on every call, not just the first registration. attachToAnimation returns
        // early while no image has been uploaded, so the link to an animated base is made on a
        // later call.
        if (class_310.method_1551().method_1531().method_4619(resource) instanceof EmissiveMapTexture emissiveMapTexture) {
            emissiveMapTexture.attachToAnimation();
        }

        return resource;
    }

    /**
     * Lowercase hex of the UTF-8 bytes, two characters per byte. The & 0xFF keeps negative bytes
     * from sign-extending. For example, "a:b" gives 61 3a 62, which is "613a62" and is legal in a
     * path.
     */
    private static String encodeLocation(class_2960 location) {
        byte[] bytes = location.toString().getBytes(StandardCharsets.UTF_8);
        char[] value = new char[bytes.length * 2];
        String digits = "0123456789abcdef";
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            value[i * 2] = digits.charAt(b >>> 4);
            value[i * 2 + 1] = digits.charAt(b & 0x0F);
        }
        return new String(value);
    }

    class_2960 generatedLocation() {
        return generatedLocation;
    }

    @Override
    protected class_4573 loadTexture(class_3300 manager, class_310 executor) throws IOException {
        try (
                var baseResource = manager.method_14486(this.textureBase);
                var emissiveResource = manager.method_14486(this.emissiveMap);
                var baseImage = class_1011.method_4309(baseResource.method_14482());
                var emissiveImage = class_1011.method_4309(emissiveResource.method_14482())
        ) {
            // Both images must match in size because createEmissiveImage reads the mask at the
            // base image's coordinates.
            if (baseImage.method_4307() != emissiveImage.method_4307() || baseImage.method_4323() != emissiveImage.method_4323()) {
                AzureLib.LOGGER.error("Invalid emissive map: {}", this.emissiveMap);

                return emptyTexture();
            }

            var metadata = baseResource.method_14481(class_1084.field_5344);
            // Blur and clamp come only from the base's texture metadata; with no metadata, both
            // are false.
            boolean shouldBlur = metadata != null && metadata.method_4696();
            boolean shouldClamp = metadata != null && metadata.method_4697();

            var generatedTexture = createEmissiveImage(baseImage, emissiveImage);

            return () -> replaceImage(generatedTexture, shouldBlur, shouldClamp);
        } catch (IOException ignored) {
        }

        return emptyTexture();
    }


    /**
     * Upload task for a 1x1 image with blur and clamp off, used whenever no emissive image can be
     * built.
     */
    private class_4573 emptyTexture() {
        return () -> replaceImage(new class_1011(1, 1, true), false, false);
    }

    // This must run on the render thread because it recreates the GL texture that backs the logical location.
    private void replaceImage(class_1011 replacementImage, boolean blur, boolean clamp) {
        // Closes the previous image so that a reload does not keep it alive after the swap.
        if (this.generatedImage != null) {
            this.generatedImage.close();
        }

        this.generatedImage = replacementImage;
        // Coverage is registered under the generated location before the pixels are uploaded.
        AzGlowCoverage.register(this.generatedLocation, replacementImage);
        // Allocates storage at level 0 of this texture's id, sized to the new image, and then
        // uploads the whole image at offset 0,0.
        TextureUtil.prepareImage(this.method_4624(), 0, replacementImage.method_4307(), replacementImage.method_4323());
        replacementImage.method_22619(0, 0, 0, 0, 0, replacementImage.method_4307(), replacementImage.method_4323(), blur, clamp, false, false);
    }

    public void close() {
        Runnable closeTask = () -> {
            if (this.generatedImage != null) {
                this.generatedImage.close();
                this.generatedImage = null;
            }
            AzGlowCoverage.unregister(this.generatedLocation);
        };

        // Off the render thread, the same task is queued with recordRenderCall, so the image is
        // released on the thread that replaceImage uploads from.
        if (RenderSystem.isOnRenderThreadOrInit()) {
            closeTask.run();
        } else {
            RenderSystem.recordRenderCall(closeTask::run);
        }
    }

    // Hands the generated image to the base texture's animation when the base is animated and both sheets match in size.
    private void attachToAnimation() {
        if (this.generatedImage == null) {
            return;
        }

        var baseTexture = class_310.method_1551().method_1531().method_4619(this.textureBase);
        if (baseTexture instanceof AnimatableTexture animatableTexture
                && animatableTexture.isAnimated()
                && this.generatedImage.method_4307() == animatableTexture.sheetWidth()
                && this.generatedImage.method_4323() == animatableTexture.sheetHeight()) {
            animatableTexture.setEmissiveMapTexture(this, this.generatedImage);
        }
    }

    boolean isCurrentImage(class_1011 image) {
        // The result is false once the image has been replaced or closed, or once another texture
        // is registered at the generated location.
        return this.generatedImage == image
                && class_310.method_1551().method_1531().method_4619(this.generatedLocation) == this;
    }

    /**
     * Forwards per-frame coverage for an animated sheet under the generated location.
     */
    void registerAnimatedCoverage(class_1011 image, int frameWidth, int frameHeight) {
        AzGlowCoverage.registerFrames(this.generatedLocation, image, frameWidth, frameHeight);
    }

    /**
     * Keeps the base colours and takes the alpha from the mask's luminance, scaled by both images' alpha.
     */
    static class_1011 createEmissiveImage(class_1011 base, class_1011 emissive) {
        int width = base.method_4307();
        int height = base.method_4323();
        var generated = new class_1011(width, height, true);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int baseColor = base.method_4315(x, y);
                int emissiveColor = emissive.method_4315(x, y);

                int baseAlpha = (baseColor >>> 24) & 0xFF;
                int emissiveAlpha = (emissiveColor >>> 24) & 0xFF;

                int maskIntensity = getIntensity(emissiveColor);
                // Example: mask intensity 200, base alpha 255 and mask alpha 128 give round(200 ×
                // 1 × 0.502) = 100.
                int alpha = Math.round(maskIntensity * (baseAlpha / 255.0F) * (emissiveAlpha / 255.0F));

                // The base's low 24 colour bits are kept unchanged; only the top byte is replaced.
                generated.method_4305(x, y, (alpha << 24) | (baseColor & 0x00FFFFFF));
            }
        }

        return generated;
    }

    private static int getIntensity(int color) {
        // The weights 54, 183 and 19 sum to 256, so >> 8 divides by 256, and the +128 rounds to
        // nearest. For example, all channels at 255 give (255 × 256 + 128) >> 8 = 255.
        return ((color & 0xFF) * 54
                + ((color >>> 8) & 0xFF) * 183
                + ((color >>> 16) & 0xFF) * 19
                + 128) >> 8;
    }

    public static class_1921 getRenderType(class_2960 base) {
        return AutoGlowingTexture.getRenderTypeForTexture(getEmissiveResource(base), false);
    }

    public static class_1921 getOutlineRenderType(class_2960 base) {
        // Same as getRenderType but passes true, the outline variant.
        return AutoGlowingTexture.getRenderTypeForTexture(getEmissiveResource(base), true);
    }
}
