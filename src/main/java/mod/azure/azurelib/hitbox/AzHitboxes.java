package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;

/**
 * Holds each hitbox holder's {@link AzHitboxState}, weakly, so a state goes with its entity.
 */
public final class AzHitboxes {
    private static final Map<class_1297, AzHitboxState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private AzHitboxes() {
        throw new UnsupportedOperationException();
    }

    /**
     * The state of a holder with a set, made on first use and anew when the holder returns another set; null for
     * any other entity.
     */
    public static AzHitboxState getState(class_1297 entity) {
        var set = entity instanceof AzHitboxHolder holder ? holder.getHitboxSet() : null;
        if (set == null) {
            return null;
        }
        return STATES.compute(entity, (key, state) -> state != null && state.set().equals(set) ? state : new AzHitboxState(set));
    }

    /**
     * The state, only while its last commit is no more than one tick older than the entity's world time.
     */
    public static AzHitboxState getLiveState(class_1297 entity) {
        var state = getState(entity);
        return state != null && state.commitTime >= entity.field_6002.method_8510() - 1L ? state : null;
    }
}
