package mod.azure.azurelib.hitbox;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;

/** Implemented by entities that carry an {@link AzHitboxSet} and respond to events on its {@link AzHitbox}es. */
public interface AzHitboxHolder {
    /** Returns this entity's hitbox set. */
    AzHitboxSet getHitboxSet();

    /**
     * Says: "This hitbox was struck by a source with this damage, do you want to change the damage the hitbox takes?"
     * Default is to multiply the damage by the hitbox's damage multiplier.<br><br>
     * Overriding is optional.
     *
     * @param hitbox The struck hitbox.
     * @param source The source of the damage
     * @param amount The unmodified amount of damage done by {@code source}.
     * @return The amount of damage to deal in place of the original amount.
     */
    default float onHitboxHit(AzHitboxHit hitbox, class_1282 source, float amount) {
        // Example: a multiplier of 0.5 turns 10 damage into 5. A multiplier of 1.0 leaves the
        // amount unchanged.
        return amount * hitbox.hitbox().damageMultiplier();
    }

    /**
     * Says: "This hitbox was damaged by that amount from this source."<br><br>
     *
     * Overriding is optional.
     *
     * @param hitbox The damaged hitbox.
     * @param source The source of the damage.
     * @param amount The final amount of damage dealt.
     */
    default void onHitboxDamaged(AzHitboxHit hitbox, class_1282 source, float amount) {}

    /**
     * Says: "This hitbox was interacted with by this player with this hand".<br><br>
     *
     * Overriding it is optional.
     *
     * @param hitbox The interacted-with hitbox.
     * @param player The player interacting.
     * @param hand   The hand performing the interaction.
     * @return A {@link class_1269}.<br>
     * The default return is {@link class_1269#field_5811 InteractionResult.PASS}.
     */
    default class_1269 onHitboxInteract(AzHitboxHit hitbox, class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    /**
     * Says: "Is this hitbox enabled?"
     */
    default boolean isHitboxEnabled(AzHitbox hitbox) {
        // Every hitbox is enabled unless this is overridden.
        return true;
    }

    /**
     * Says: "Can this hitbox collide with this entity?"
     */
    default boolean canCollideWithHitbox(AzHitbox hitbox, class_1297 entity) {
        // AzHitboxPlatforms also checks this before carrying an entity, so returning false both
        // stops collision and stops riding.
        return true;
    }

    /**
     * Says: "Should entities riding or standing on this hitbox rotate with its yaw?" This does not affect translation carry or solid collision.
     */
    default boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
        // Returning false only zeroes the turn applied to riders. They are still moved with the
        // collider.
        return true;
    }
}
