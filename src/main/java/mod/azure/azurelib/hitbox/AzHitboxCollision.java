package mod.azure.azurelib.hitbox;

import java.util.List;
import java.util.concurrent.atomic.DoubleAccumulator;
import java.util.function.Function;

import net.minecraft.class_1297;
import net.minecraft.class_238;

/**
 * Finds the entities whose colliders may touch an area.
 */
public final class AzHitboxCollision {
    /** The farthest any committed collider has reached outside its owner's bounding box. */
    static final DoubleAccumulator REACH = new DoubleAccumulator(Math::max, 0.0);

    private AzHitboxCollision() {
        throw new UnsupportedOperationException();
    }

    /**
     * The entities that {@code query} finds around {@code area}. The area is grown by the farthest reach of any
     * collider, so an owner whose own bounding box misses the area is found too.
     */
    public static List<class_1297> findCandidates(class_238 area, Function<class_238, List<class_1297>> query) {
        return query.apply(area.method_1014(REACH.get()));
    }
}
