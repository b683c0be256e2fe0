package mod.azure.azurelib.hitbox;

import java.util.List;

/**
 * The ordered hitboxes of an entity.
 */
public record AzHitboxSet(List<AzHitbox> hitboxes) {
    public AzHitbox get(int index) {
        return this.hitboxes.get(index);
    }

    public int size() {
        return this.hitboxes.size();
    }

    /** Whether any hitbox has a collider. */
    public boolean hasColliders() {
        return this.hitboxes.stream().anyMatch(AzHitbox::hasCollider);
    }
}
