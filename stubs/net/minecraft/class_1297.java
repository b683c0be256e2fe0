package net.minecraft;

/** Stand-in for the game: an entity, a box of its width and height standing at its position. */
public class class_1297 {
    public final class_1937 field_6002;
    public boolean field_5960;
    public boolean spectator;
    public class_1297 vehicle;
    public float fallDistance;
    private final float width, height;
    private double x, y, z;
    private float yaw, headYaw;
    private boolean onGround;
    private class_243 velocity = new class_243(0, 0, 0);

    /** Makes the entity and adds it to the world. */
    public class_1297(class_1937 world, double x, double y, double z, float width, float height) {
        this.field_6002 = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        world.entities.add(this);
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_5791() {
        return headYaw;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    /** Moves the entity by the vector. */
    public void method_5784(class_1313 type, class_243 movement) {
        x += movement.field_1352;
        y += movement.field_1351;
        z += movement.field_1350;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public void method_38785() {
        fallDistance = 0;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public boolean method_7325() {
        return spectator;
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    /** Whether both ride, directly or not, the same bottom vehicle. */
    public boolean method_5794(class_1297 other) {
        return rootVehicle() == other.rootVehicle();
    }

    private class_1297 rootVehicle() {
        return vehicle == null ? this : vehicle.rootVehicle();
    }

    /** Whether this side simulates the entity's movement: with no player driving it, the server. */
    public boolean method_5787() {
        return !field_6002.method_8608();
    }
}
