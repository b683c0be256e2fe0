package net.minecraft;

/** Stand-in for the game: a living entity, with a body yaw. */
public class class_1309 extends class_1297 {
    public float field_6283;

    public class_1309(class_1937 world, double x, double y, double z, float width, float height) {
        super(world, x, y, z, width, height);
    }

    public void method_5636(float bodyYaw) {
        field_6283 = bodyYaw;
    }
}
