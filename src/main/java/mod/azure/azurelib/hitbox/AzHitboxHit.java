package mod.azure.azurelib.hitbox;

/**
 * A strike on one hitbox.
 */
public record AzHitboxHit(AzHitbox hitbox) {
}
