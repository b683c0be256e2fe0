package mod.azure.azurelib.cache.texture;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

/**
 * Render layers for glowing textures.
 */
public final class AutoGlowingTexture {
    private AutoGlowingTexture() {
        throw new UnsupportedOperationException();
    }

    /**
     * The layer that draws {@code texture} full-bright and translucent, or its outline form.
     */
    public static class_1921 getRenderTypeForTexture(class_2960 texture, boolean outline) {
        return new class_1921(outline ? "azurelib_glowing_outline" : "azurelib_glowing", texture);
    }
}
