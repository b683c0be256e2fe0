package mod.azure.azurelib.hitbox;

/**
 * One hitbox of an entity: the damage it takes and how other entities collide with it.
 */
public record AzHitbox(float damageMultiplier, Collider collider) {
    /** How other entities collide with a hitbox. */
    public enum Collider {
        /** Not at all. */
        NONE,
        /** From every side. */
        SOLID,
        /** Only from above, within a step of its top. */
        PLATFORM
    }

    public boolean hasCollider() {
        return this.collider != Collider.NONE;
    }
}
