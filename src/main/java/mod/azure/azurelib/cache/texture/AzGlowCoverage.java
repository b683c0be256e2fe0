package mod.azure.azurelib.cache.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

/**
 * Keeps, for each frame of a glow texture, whether any of its pixels shows at all.
 */
public final class AzGlowCoverage {
    private static final Map<class_2960, boolean[]> COVERAGE = new ConcurrentHashMap<>();

    private AzGlowCoverage() {
        throw new UnsupportedOperationException();
    }

    /** Records the whole image as one frame. */
    public static void register(class_2960 id, class_1011 image) {
        registerFrames(id, image, image.method_4307(), image.method_4323());
    }

    /** Records each frame of a sheet whose frames are stacked top to bottom. */
    public static void registerFrames(class_2960 id, class_1011 image, int frameWidth, int frameHeight) {
        var covered = new boolean[image.method_4323() / frameHeight];
        for (int y = 0; y < covered.length * frameHeight; y++) {
            for (int x = 0; x < frameWidth; x++) {
                covered[y / frameHeight] |= (image.method_4315(x, y) >>> 24) != 0;
            }
        }
        COVERAGE.put(id, covered);
    }

    public static void unregister(class_2960 id) {
        COVERAGE.remove(id);
    }
}
