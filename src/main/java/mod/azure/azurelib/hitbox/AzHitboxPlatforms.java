package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_3532;

/**
 * Adds the collider volumes of {@link AzHitboxHolder}s to movement collision and carries entities
 * standing on them as they move and turn.
 */
public final class AzHitboxPlatforms {
    /** The maximum upward step, in blocks, onto a platform. */
    public static final double PLATFORM_STEP = 0.5;

    /** A mover may be this far above a top and still be treated as standing on it. */
    private static final double STAND_EPSILON = 0.05;
    /** Largest per-tick movement of a collider that is still carried to its riders. */
    private static final double MAX_CARRY = 4.0;
    /**
     * Largest per-tick yaw change, in degrees, that riders are still turned by. A bigger turn
     * carries nothing that tick.
     */
    private static final double MAX_TURN = 90.0;

    /** Set once a collider has been seen, so the collision hooks skip scanning until then. */
    private static volatile boolean collidersPresent;

    private AzHitboxPlatforms() {
        throw new UnsupportedOperationException();
    }

    /** Marks that at least one hitbox holder has reported a collider. */
    static void markCollidersPresent() {
        // This flag is only ever set, never cleared, so the hooks stay on once any collider has
        // appeared.
        collidersPresent = true;
    }

    /** Whether any holder has ever reported a collider, which enables the collision hooks at all. */
    public static boolean collidersPresent() {
        return collidersPresent;
    }

    /** Whether movement collision should gather hitboxes for {@code entity}. */
    public static boolean hasColliders(class_1297 entity) {
        if (entity instanceof AzHitboxHolder holder) {
            var set = holder.getHitboxSet();
            return set != null && set.hasColliders();
        }
        return false;
    }

    /**
     * Whether {@code hitbox} acts as a rigid collider against a mover occupying {@code moverBox}.
     * A {@code PLATFORM} collider only counts when the mover's feet are no more than a step below its top.
     */
    public static boolean accepts(AzHitbox hitbox, class_238 bounds, class_238 moverBox) {
        return switch (hitbox.collider()) {
            case NONE -> false;
            case SOLID -> true;
            // Example: with a top at 10.0, a mover whose feet are at 9.5 or higher collides. Lower
            // feet pass through from below.
            case PLATFORM -> moverBox.field_1322 >= bounds.field_1325 - PLATFORM_STEP;
        };
    }

    /**
     * Appends the accepted hitbox colliders touching {@code area} onto {@code shapes}.
     */
    public static List<class_265> appendColliders(class_1297 mover, class_238 area, List<class_265> shapes) {
        // On the server, players never collide with hitboxes here. On the client, all movers can.
        if (!collidesWithHitboxes(mover)) return shapes;
        var moverBox = mover.method_5829();
        List<class_265> extra = new ArrayList<>();
        forEachCollider(mover, area, (owner, hitbox, index, bounds) -> {
            if (accepts(hitbox, bounds, moverBox)) extra.add(class_259.method_1078(bounds));
            return false;
        });
        // When nothing is added, the caller gets back the same list it passed in.
        if (extra.isEmpty()) return shapes;
        var out = new ArrayList<class_265>(shapes.size() + extra.size());
        out.addAll(shapes);
        out.addAll(extra);
        return out;
    }

    /**
     * Lifts a non-rising movement onto the highest accepted collider top within step height,
     * as long as the lifted box is free of block collisions.
     */
    public static class_243 resolveStanding(class_1297 mover, class_243 movement, class_243 result) {
        // Only falling or level moves are lifted. A move that already rises is left to normal
        // collision.
        if (!collidesWithHitboxes(mover) || movement.field_1351 > 0.0 || result.field_1351 > 0.0) return result;

        var box = mover.method_5829();
        var tested = box.method_989(result.field_1352, result.field_1351, result.field_1350);
        // The search runs from the lower of the current and tested feet up to one step above the
        // current feet.
        var region = new class_238(tested.field_1323, Math.min(tested.field_1322, box.field_1322), tested.field_1321,
                tested.field_1320, box.field_1322 + PLATFORM_STEP, tested.field_1324);
        double[] best = {Double.NEGATIVE_INFINITY};
        forEachCollider(mover, region, (owner, hitbox, index, bounds) -> {
            double top = bounds.field_1325;
            // The top must be above the tested feet but no more than PLATFORM_STEP above the
            // current feet. The highest such top wins.
            if (top > tested.field_1322 && top <= box.field_1322 + PLATFORM_STEP
                    && accepts(hitbox, bounds, box) && overlapsHorizontally(tested, bounds) && top > best[0]) {
                best[0] = top;
            }
            return false;
        });
        if (best[0] == Double.NEGATIVE_INFINITY) return result;

        // Example: feet at 64.0, a move down to 63.8 and a top at 64.3 give a lift of 0.3.
        double lift = best[0] - box.field_1322;
        // When this check fails at the lifted position, the unlifted result is kept.
        if (!mover.field_6002.method_8587(mover, box.method_989(result.field_1352, lift, result.field_1350))) {
            return result;
        }
        return new class_243(result.field_1352, lift, result.field_1350);
    }

    /** Whether {@code entity} would land on a collider within {@code area} as it falls through it. */
    public static boolean blocksFall(class_1297 entity, class_238 area) {
        if (!collidersPresent || entity.field_5960 || entity.method_7325()) return false;
        var box = entity.method_5829();
        boolean[] found = {false};
        forEachCollider(entity, area, (owner, hitbox, index, bounds) -> {
            if (accepts(hitbox, bounds, box)) {
                found[0] = true;
                return true;
            }
            return false;
        });
        return found[0];
    }

    /** Whether any collider lies just beneath {@code entity}. */
    public static boolean isSupported(class_1297 entity) {
        if (!collidersPresent) return false;
        // The probe grows the box by 0.0625 on every side and extends it 0.55 down. Any collider
        // counts, without accepts or the step test.
        var probe = entity.method_5829().method_1014(0.0625).method_1012(0, -0.55, 0);
        boolean[] found = {false};
        forEachCollider(entity, probe, (owner, hitbox, index, bounds) -> {
            found[0] = true;
            return true;
        });
        return found[0];
    }

    /**
     * Carries the entities standing on each of {@code platform}'s colliders by the motion the collider made
     * since the previous tick, and turns them with its yaw.
     */
    public static void tickPlatform(class_1297 platform) {
        if (!collidersPresent || !hasColliders(platform)) return;

        var state = AzHitboxes.getLiveState(platform);
        if (state == null) {
            var stale = AzHitboxes.getState(platform);
            // Clearing the history time means the next live tick is not treated as continuous with
            // positions recorded before the gap.
            if (stale != null) stale.colliderHistoryTime = Long.MIN_VALUE;
            return;
        }

        var holder = (AzHitboxHolder) platform;
        var set = state.set();
        var boxes = state.worldBoxes(platform);
        long gameTime = platform.field_6002.method_8510();
        // Riders are carried only when the history was written on the previous tick. Otherwise
        // this tick just records positions.
        boolean continuous = state.colliderHistoryTime == gameTime - 1L;
        var previous = state.colliderHistory;
        var previousValid = state.colliderHistoryValid;

        for (int index = 0; index < boxes.length; index++) {
            var hitbox = set.get(index);
            if (!hitbox.hasCollider()) continue;
            var box = boxes[index];
            if (box == null) {
                previousValid[index] = false;
                continue;
            }

            var bounds = box.bounds();
            double x = box.centerX();
            double z = box.centerZ();
            double y = bounds.field_1325;
            double yaw = heading(box);
            // The history holds four values per hitbox index: centre x, top y, centre z and yaw in
            // radians.
            int base = index * 4;
            if (continuous && previousValid[index]) {
                double dx = x - previous[base];
                double dy = y - previous[base + 1];
                double dz = z - previous[base + 2];
                double previousYaw = previous[base + 3];
                // A NaN heading on either tick means no turn is applied.
                double dRotation = Double.isNaN(yaw) || Double.isNaN(previousYaw) || !holder.shouldRotateHitboxRiders(hitbox)
                        ? 0.0
                        : class_3532.method_15338(Math.toDegrees(yaw - previousYaw));
                // Moves of 4 or more blocks on any axis, or turns of 90 degrees or more, are not
                // carried. The history is still updated below.
                if ((dx != 0.0 || dy != 0.0 || dz != 0.0 || dRotation != 0.0)
                        && Math.abs(dx) < MAX_CARRY && Math.abs(dy) < MAX_CARRY
                        && Math.abs(dz) < MAX_CARRY && Math.abs(dRotation) < MAX_TURN) {
                    carryRiders(platform, holder, hitbox, bounds, x, z, dx, dy, dz, dRotation);
                }
            }

            previous[base] = x;
            previous[base + 1] = y;
            previous[base + 2] = z;
            previous[base + 3] = yaw;
            previousValid[index] = true;
        }
        state.colliderHistoryTime = gameTime;
    }

    private static void carryRiders(class_1297 platform, AzHitboxHolder holder, AzHitbox hitbox, class_238 bounds,
                                    double cx, double cz, double dx, double dy, double dz, double dRotation) {
        // The search spans both the old and new tops, so riders are found whether the collider
        // rose or fell.
        double previousTop = bounds.field_1325 - dy;
        double low = Math.min(bounds.field_1325, previousTop) - PLATFORM_STEP;
        double high = Math.max(bounds.field_1325, previousTop) + STAND_EPSILON;
        var region = new class_238(bounds.field_1323, low, bounds.field_1321, bounds.field_1320, high, bounds.field_1324);

        var riders = platform.field_6002.method_8333(platform, region, entity -> {
            if (!isCarriable(entity, platform) || !holder.canCollideWithHitbox(hitbox, entity)) return false;
            double feet = entity.method_5829().field_1322;
            return feet >= low && feet <= high && overlapsHorizontally(entity.method_5829(), bounds);
        });
        // Riders are rotated about the collider's previous centre.
        double radians = Math.toRadians(dRotation);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double oldCx = cx - dx;
        double oldCz = cz - dz;

        for (var rider : riders) {
            double riderDx = dx;
            double riderDz = dz;
            if (dRotation != 0.0) {
                double x = rider.method_23317() - oldCx;
                double z = rider.method_23321() - oldCz;
                // Example: an offset of (1, 0) turned 90 degrees becomes (0, 1), adding -1 to x
                // and +1 to z.
                riderDx += x * cos - z * sin - x;
                riderDz += x * sin + z * cos - z;
                float dYaw = (float) dRotation;
                rider.method_36456(rider.method_36454() + dYaw);
                rider.method_5847(rider.method_5791() + dYaw);
                if (rider instanceof class_1309 living) living.method_5636(living.field_6283 + dYaw);
            }
            rider.method_5784(class_1313.field_6306, new class_243(riderDx, dy, riderDz));
            rider.method_24830(true);
            rider.method_38785();
            var velocity = rider.method_18798();
            // Downward velocity is zeroed so a carried rider does not build up fall speed while
            // standing.
            if (velocity.field_1351 < 0.0) rider.method_18800(velocity.field_1352, 0.0, velocity.field_1350);
        }
    }

    private static boolean isCarriable(class_1297 entity, class_1297 platform) {
        return entity != platform && entity.method_24828() && !entity.method_5765()
                && !entity.field_5960 && !entity.method_7325()
                && !entity.method_5794(platform)
                && simulatesMovement(entity);
    }

    /**
     * Whether this side simulates the entity's movement: on the client, local players and entities it controls;
     * on the server, non-player entities it controls.
     */
    private static boolean simulatesMovement(class_1297 entity) {
        if (entity.field_6002.method_8608()) {
            return entity instanceof class_1657 player ? player.method_7340() : entity.method_5787();
        }
        return !(entity instanceof class_1657) && entity.method_5787();
    }

    private static boolean collidesWithHitboxes(class_1297 mover) {
        // Spectators and entities with field_5960 set never collide with hitboxes.
        return collidersPresent && !mover.field_5960 && !mover.method_7325()
                && (mover.field_6002.method_8608() || !(mover instanceof class_1657));
    }

    private static double heading(AzOrientedBox box) {
        var axis = box.axisX();
        double horizontal = axis.field_1352 * axis.field_1352 + axis.field_1350 * axis.field_1350;
        // A squared length below 1e-8 means the axis is nearly vertical, so the heading is
        // undefined and NaN is returned.
        return horizontal < 1.0E-8 ? Double.NaN : Math.atan2(axis.field_1350, axis.field_1352);
    }

    private static boolean overlapsHorizontally(class_238 a, class_238 b) {
        // The comparisons are strict, so boxes that only touch at an edge do not overlap.
        return a.field_1323 < b.field_1320 && a.field_1320 > b.field_1323
                && a.field_1321 < b.field_1324 && a.field_1324 > b.field_1321;
    }

    /** Visits every collider volume intersecting {@code area}, stopping when the visitor returns true. */
    private static void forEachCollider(class_1297 mover, class_238 area, ColliderVisitor visitor) {
        var level = mover.field_6002;
        for (var owner : AzHitboxCollision.findCandidates(area, probe ->
                level.method_8333(mover, probe, AzHitboxPlatforms::hasColliders))) {
            // Skips the mover itself and any owner for which mover.method_5794 is true.
            if (owner == mover || mover.method_5794(owner)) continue;
            var state = AzHitboxes.getLiveState(owner);
            if (state == null) continue;
            var holder = (AzHitboxHolder) owner;
            var set = state.set();
            var boxes = state.worldBoxes(owner);
            for (int index = 0; index < boxes.length; index++) {
                var hitbox = set.get(index);
                if (boxes[index] == null || !hitbox.hasCollider() || !holder.canCollideWithHitbox(hitbox, mover)) continue;
                var bounds = boxes[index].bounds();
                if (!bounds.method_994(area)) continue;
                if (visitor.visit(owner, hitbox, index, bounds)) return;
            }
        }
    }

    @FunctionalInterface
    private interface ColliderVisitor {
        boolean visit(class_1297 owner, AzHitbox hitbox, int index, class_238 bounds);
    }
}
