package mod.azure.azurelib.hitbox;

import java.util.UUID;
import java.util.stream.DoubleStream;

import net.minecraft.class_1297;
import net.minecraft.class_243;

/**
 * One entity's captured hitbox boxes, one slot per hitbox of its {@link AzHitboxSet}. A renderer fills the slots
 * in model space and commits them; committed boxes follow the entity's position.
 */
public final class AzHitboxState {
    private final AzHitboxSet set;
    // Per slot: centre, half sizes and rotation quaternion (x, y, z, w).
    private final float[][] local;
    private final boolean[] active;
    // Committed boxes, relative to the entity's position.
    private final AzOrientedBox[] committed;
    long commitTime = Long.MIN_VALUE;

    float[][] fitCache;
    UUID fitModel;
    long lastRenderCaptureTime = Long.MIN_VALUE;
    long lastRenderCaptureNanos;
    boolean renderCaptured;
    long colliderHistoryTime = Long.MIN_VALUE;
    final double[] colliderHistory;
    final boolean[] colliderHistoryValid;

    AzHitboxState(AzHitboxSet set) {
        this.set = set;
        this.local = new float[set.size()][10];
        this.active = new boolean[set.size()];
        this.committed = new AzOrientedBox[set.size()];
        this.colliderHistory = new double[4 * set.size()];
        this.colliderHistoryValid = new boolean[set.size()];
    }

    public AzHitboxSet set() {
        return this.set;
    }

    public int size() {
        return this.committed.length;
    }

    /** Sets a slot's box: centre, half sizes and rotation quaternion (x, y, z, w), in model space. */
    void setBox(int index, float... data) {
        System.arraycopy(data, 0, this.local[index], 0, 10);
        this.active[index] = true;
    }

    /** The slot gives no box from the next commit on. */
    void setInactive(int index) {
        this.active[index] = false;
    }

    float localData(int index, int component) {
        return this.local[index][component];
    }

    /**
     * Turns each active slot into a box relative to the entity: its own rotation first, then the turn by
     * {@code referenceYaw} about the entity's origin, as AzHitboxPlatforms turns riders.
     */
    void commit(class_1297 entity, long gameTime, float referenceYaw) {
        double radians = Math.toRadians(referenceYaw);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        for (int index = 0; index < size(); index++) {
            var data = this.local[index];
            this.committed[index] = !this.active[index] ? null
                    : new AzOrientedBox(turn(data[0], data[1], data[2], cos, sin), data[3], data[4], data[5],
                    axis(data, 1, 0, 0, cos, sin), axis(data, 0, 1, 0, cos, sin), axis(data, 0, 0, 1, cos, sin));
        }
        this.commitTime = gameTime;
        if (!this.set.hasColliders()) {
            return;
        }
        AzHitboxPlatforms.markCollidersPresent();
        // Collision searches grow by how far colliders reach outside their owner's box.
        var owner = entity.method_5829();
        var boxes = worldBoxes(entity);
        for (int index = 0; index < boxes.length; index++) {
            if (boxes[index] == null || !this.set.get(index).hasCollider()) continue;
            var b = boxes[index].bounds();
            AzHitboxCollision.REACH.accumulate(DoubleStream.of(owner.field_1323 - b.field_1323, b.field_1320 - owner.field_1320,
                    owner.field_1322 - b.field_1322, b.field_1325 - owner.field_1325,
                    owner.field_1321 - b.field_1321, b.field_1324 - owner.field_1324).max().getAsDouble());
        }
    }

    /** The committed boxes placed at the entity's current position, null where a slot has none. */
    public AzOrientedBox[] worldBoxes(class_1297 entity) {
        var boxes = new AzOrientedBox[size()];
        for (int index = 0; index < boxes.length; index++) {
            var box = this.committed[index];
            if (box == null) continue;
            var center = new class_243(box.center().field_1352 + entity.method_23317(),
                    box.center().field_1351 + entity.method_23318(), box.center().field_1350 + entity.method_23321());
            boxes[index] = new AzOrientedBox(center, box.halfX(), box.halfY(), box.halfZ(), box.axisX(), box.axisY(), box.axisZ());
        }
        return boxes;
    }

    private static class_243 turn(double x, double y, double z, double cos, double sin) {
        return new class_243(x * cos - z * sin, y, x * sin + z * cos);
    }

    // Rotates a unit vector by the slot's quaternion (v + 2w(q x v) + 2q x (q x v)), then turns it by the yaw.
    private static class_243 axis(float[] data, double x, double y, double z, double cos, double sin) {
        double qx = data[6], qy = data[7], qz = data[8], qw = data[9];
        double tx = 2 * (qy * z - qz * y);
        double ty = 2 * (qz * x - qx * z);
        double tz = 2 * (qx * y - qy * x);
        return turn(x + qw * tx + qy * tz - qz * ty, y + qw * ty + qz * tx - qx * tz, z + qw * tz + qx * ty - qy * tx, cos, sin);
    }
}
