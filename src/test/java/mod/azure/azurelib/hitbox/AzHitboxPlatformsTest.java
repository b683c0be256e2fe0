package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;

import org.junit.jupiter.api.Test;

class AzHitboxPlatformsTest {
    /**
     * Index 0 is the SOLID body and index 1 the PLATFORM deck, and setBox writes boxes by these
     * same indices.
     */
    private static final AzHitboxSet SET = new AzHitboxSet(List.of(
            new AzHitbox(0.5F, AzHitbox.Collider.SOLID), new AzHitbox(1.0F, AzHitbox.Collider.PLATFORM)));

    /** A library user's entity, 2 wide and 1 high. */
    private static class Holder extends class_1297 implements AzHitboxHolder {
        boolean rotateRiders = true;

        Holder(class_1937 world) {
            // The box spans x and z from -1 to 1 and y from 0 to 1, and the constructor adds the
            // entity to the world so that world queries find it.
            super(world, 0, 0, 0, 2, 1);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return SET;
        }

        @Override
        public boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
            return this.rotateRiders;
        }
    }

    private final class_1937 world = new class_1937(true);
    private final Holder holder = new Holder(this.world);

    // A renderer's capture: a SOLID body from 0 to 1 high, and a PLATFORM deck 4 wide whose top, at 2, is above
    // the holder's own box.
    private static AzHitboxState capture(Holder owner, float yaw) {
        var state = AzHitboxes.getState(owner);
        // Arguments read as index, centre, half sizes and a rotation, so the deck below spans y
        // 1.5 to 2 and x and z -2 to 2.
        AzHitboxClientAccess.setBox(state, 0, 0, 0.5F, 0, 1, 0.5F, 1, 0, 0, 0, 1);
        AzHitboxClientAccess.setBox(state, 1, 0, 1.75F, 0, 2, 0.25F, 2, 0, 0, 0, 1);
        AzHitboxClientAccess.commit(state, owner, owner.field_6002.method_8510(), yaw);
        return state;
    }

    // One game tick: the renderer's capture, the platform tick, then the clock.
    private void tick(float yaw) {
        capture(this.holder, yaw);
        AzHitboxPlatforms.tickPlatform(this.holder);
        this.world.time++;
    }

    private static class_238 feetAt(double y) {
        // A mover's 0.6-wide, 1-high box with its bottom at y.
        return new class_238(-0.3, y, -0.3, 0.3, y + 1, 0.3);
    }

    @Test
    void captureGivesWorldBoxesAtThePositionTurnedByYaw() {
        var state = AzHitboxes.getState(this.holder);
        var model = UUID.randomUUID();
        var cache = AzHitboxClientAccess.fitCache(state, model);
        assertSame(cache, AzHitboxClientAccess.fitCache(state, model));
        assertNotSame(cache, AzHitboxClientAccess.fitCache(state, null));

        // Half sizes (0.5, 1, 0.25) turned 90 degrees about x by the box's own rotation, then by a yaw of 90.
        float half = (float) Math.sqrt(0.5);
        AzHitboxClientAccess.setBox(state, 0, 1, 0.5F, 0, 0.5F, 1, 0.25F, half, 0, 0, half);
        AzHitboxClientAccess.setInactive(state, 1);
        this.holder.method_5784(class_1313.field_6306, new class_243(10, 0, 0));
        AzHitboxClientAccess.commit(state, this.holder, 0, 90);
        var boxes = state.worldBoxes(this.holder);
        // Turned half sizes (0.5, 1, 0.25) become (1, 0.25, 0.5), and the local offset x = 1 turns
        // to z = 1; with the holder at x = 10 this gives x 9 to 11, y 0.25 upward and z 0.5 to
        // 1.5.
        var bounds = boxes[0].bounds();
        assertEquals(9, bounds.field_1323, 1e-6);
        assertEquals(0.25, bounds.field_1322, 1e-6);
        assertEquals(0.5, bounds.field_1321, 1e-6);
        assertEquals(11, bounds.field_1320, 1e-6);
        assertEquals(1.5, bounds.field_1324, 1e-6);
        assertNull(boxes[1]);
        // Index 5 reads back the third half size given to setBox.
        assertEquals(0.25F, AzHitboxClientAccess.localData(state, 0, 5));

        assertFalse(AzHitboxClientAccess.wasRenderedSince(state, Long.MIN_VALUE));
        AzHitboxClientAccess.markRendered(state, 5);
        assertTrue(AzHitboxClientAccess.wasRenderedSince(state, 5));
        assertFalse(AzHitboxClientAccess.wasRenderedSince(state, 6));
        assertTrue(AzHitboxClientAccess.wasRenderedWithin(state, 60_000_000_000L));

        // Committed at time 0, the state is live through time 1 only.
        this.world.time = 1;
        assertSame(state, AzHitboxes.getLiveState(this.holder));
        this.world.time = 2;
        assertNull(AzHitboxes.getLiveState(this.holder));
    }

    @Test
    void holderEventsAnswerAsDocumented() {
        var hit = new AzHitboxHit(SET.get(0));
        var player = new class_1657(this.world, 0, 0, 0, true);
        // The holder's default answer for 10 damage is 5.
        assertEquals(5.0F, this.holder.onHitboxHit(hit, new class_1282(), 10.0F));
        assertEquals(class_1269.field_5811, this.holder.onHitboxInteract(hit, player, class_1268.MAIN_HAND));
        assertTrue(this.holder.isHitboxEnabled(SET.get(0)));
        assertTrue(this.holder.canCollideWithHitbox(SET.get(0), player));
    }

    @Test
    void collidersStopLiftAndSupportMovers() {
        capture(this.holder, 0);
        var above = new class_1309(this.world, 0, 2.3, 0, 0.6F, 1);
        // The fall box spans y 1.8 to 2.8 and meets the deck, whose top is at 2, but not the
        // holder's own box, which ends at 1.
        var fall = feetAt(1.8);
        var down = new class_243(0, -0.5, 0);

        // The deck lies outside its owner's box, yet the owner is found and the deck blocks the fall.
        assertEquals(List.of(this.holder), AzHitboxCollision.findCandidates(fall, area -> this.world.method_8333(above, area, e -> true)));
        assertTrue(AzHitboxPlatforms.blocksFall(above, fall));
        // Feet at 2.3 stop on the deck top at 2, so the downward move of -0.5 shrinks to -0.3.
        assertEquals(-0.3, AzHitboxPlatforms.resolveStanding(above, down, down).field_1351, 1e-9);

        // A PLATFORM stops feet a step below its top and lets lower ones pass.
        var atStep = new class_1309(this.world, 0, 1.5, 0, 0.6F, 1);
        var belowStep = new class_1309(this.world, 0, 1.4, 0, 0.6F, 1);
        // Feet 0.5 below the deck top collide, while feet 0.6 below it pass, so the step allowance
        // lies between these two values.
        assertEquals(1, AzHitboxPlatforms.appendColliders(atStep, atStep.method_5829(), List.of()).size());
        List<class_265> none = List.of();
        // When nothing is added, the same list object comes back.
        assertSame(none, AzHitboxPlatforms.appendColliders(belowStep, belowStep.method_5829(), none));
        assertFalse(AzHitboxPlatforms.blocksFall(belowStep, belowStep.method_5829()));

        // Standing on the deck is supported; well above it is not.
        assertTrue(AzHitboxPlatforms.isSupported(new class_1309(this.world, 0, 2, 0, 0.6F, 1)));
        assertFalse(AzHitboxPlatforms.isSupported(new class_1309(this.world, 0, 2.7, 0, 0.6F, 1)));

        // A block where the lift would put the mover keeps the unlifted result.
        this.world.blocks.add(new class_238(-1, 2.9, -1, 1, 3, 1));
        // Lifted to the deck, the mover would span y 2 to 3 and overlap the block at 2.9;
        // unlifted, it would span 1.8 to 2.8 and miss it.
        assertEquals(-0.5, AzHitboxPlatforms.resolveStanding(above, down, down).field_1351, 1e-9);
    }

    @Test
    void playersOnTheServerDoNotCollide() {
        var server = new class_1937(false);
        capture(new Holder(server), 0);
        var player = new class_1657(server, 0, 2.3, 0, false);
        var mob = new class_1309(server, 0, 2.3, 0, 0.6F, 1);
        // This player is not the local one and is in a server world, and gets no collider, whereas
        // the mob at the same place gets one.
        assertTrue(AzHitboxPlatforms.appendColliders(player, feetAt(1.8), List.of()).isEmpty());
        assertEquals(1, AzHitboxPlatforms.appendColliders(mob, feetAt(1.8), List.of()).size());
    }

    @Test
    void ridersMoveAndTurnWithTheDeck() {
        var rider = new class_1657(this.world, 1, 2, 0.5, true);
        rider.method_24830(true);
        tick(0);
        this.holder.method_5784(class_1313.field_6306, new class_243(0.5, 0, 0));
        tick(30);
        // Turned 30 degrees about the deck's old centre, then moved with it.
        double cos = Math.cos(Math.toRadians(30));
        // The rider's offset (1, 0.5) from the old centre, turned 30 degrees, gives x = cos30 -
        // 0.5·sin30 and z = sin30 + 0.5·cos30; each coordinate then gains the deck's 0.5 move in
        // x.
        assertEquals(0.5 + cos - 0.5 * 0.5, rider.method_23317(), 1e-6);
        assertEquals(0.5 + 0.5 * cos, rider.method_23321(), 1e-6);
        assertEquals(30, rider.method_36454(), 1e-4);

        this.holder.rotateRiders = false;
        tick(60);
        // The 30-degree turn from 30 to 60 leaves the rider's yaw unchanged once rotateRiders is
        // false.
        assertEquals(30, rider.method_36454(), 1e-4);
    }

    @Test
    void nothingIsCarriedAcrossAGapOrTooFarAMove() {
        var rider = new class_1657(this.world, 1, 2, 0, true);
        rider.method_24830(true);
        tick(0);
        // This leaves time 1 without a capture, so the capture at time 2 does not directly follow
        // the one at time 0.
        this.world.time++;
        this.holder.method_5784(class_1313.field_6306, new class_243(0.5, 0, 0));
        tick(10);
        tick(100);
        this.holder.method_5784(class_1313.field_6306, new class_243(0, 4, 0));
        tick(100);
        // The rider ends where it was placed, with its yaw at 0, so none of the later ticks
        // carried or turned it.
        assertEquals(1, rider.method_23317(), 1e-9);
        assertEquals(2, rider.method_23318(), 1e-9);
        assertEquals(0, rider.method_36454(), 1e-9);
    }
}
