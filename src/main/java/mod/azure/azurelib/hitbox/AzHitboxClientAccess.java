/*
 * Static pass-throughs that let renderer code write into an AzHitboxState: the per-model fit
 * cache, box data, inactive marks, commit, and render-capture times. markRendered records both
 * game time and System.nanoTime, which wasRenderedSince and wasRenderedWithin read back
 * respectively.
 */
package mod.azure.azurelib.hitbox;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_1297;

import org.jetbrains.annotations.ApiStatus;

/**
 * Internal bridge for renderer code that already holds an {@link AzHitboxState}.
 */
@ApiStatus.Internal
public final class AzHitboxClientAccess {
    private AzHitboxClientAccess() {
        throw new UnsupportedOperationException();
    }

    public static float[][] fitCache(AzHitboxState state, UUID modelIdentity) {
        // A new array of state.size() null rows replaces the cache when none exists or when the
        // model identity differs. Otherwise the same array is returned, so rows filled by callers
        // persist for that model.
        if (state.fitCache == null || !Objects.equals(state.fitModel, modelIdentity)) {
            state.fitCache = new float[state.size()][];
            state.fitModel = modelIdentity;
        }
        return state.fitCache;
    }

    public static void setBox(AzHitboxState state, int index,
                              float localCenterX, float localCenterY, float localCenterZ,
                              float halfWidth, float halfHeight, float halfDepth,
                              float localRotationX, float localRotationY, float localRotationZ, float localRotationW) {
        state.setBox(index, localCenterX, localCenterY, localCenterZ,
                halfWidth, halfHeight, halfDepth,
                localRotationX, localRotationY, localRotationZ, localRotationW);
    }

    public static void setInactive(AzHitboxState state, int index) {
        state.setInactive(index);
    }

    public static void commit(AzHitboxState state, class_1297 entity, long gameTime, float referenceYaw) {
        state.commit(entity, gameTime, referenceYaw);
    }

    public static void markRendered(AzHitboxState state, long gameTime) {
        state.lastRenderCaptureTime = gameTime;
        state.lastRenderCaptureNanos = System.nanoTime();
        state.renderCaptured = true;
    }

    public static boolean wasRenderedWithin(AzHitboxState state, long maximumAgeNanos) {
        // renderCaptured guards against measuring from a capture time that was never set.
        return state.renderCaptured && System.nanoTime() - state.lastRenderCaptureNanos <= maximumAgeNanos;
    }

    public static boolean wasRenderedSince(AzHitboxState state, long gameTime) {
        // Long.MIN_VALUE counts as never captured. For example, a capture at tick 100 gives true
        // when asked since 100 and false when asked since 101.
        return state.lastRenderCaptureTime != Long.MIN_VALUE && state.lastRenderCaptureTime >= gameTime;
    }

    public static float localData(AzHitboxState state, int index, int component) {
        return state.localData(index, component);
    }
}
