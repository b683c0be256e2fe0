package net.minecraft;

/** Stand-in for the game: a player. */
public class class_1657 extends class_1309 {
    private final boolean local;

    public class_1657(class_1937 world, double x, double y, double z, boolean local) {
        super(world, x, y, z, 0.6F, 1.8F);
        this.local = local;
    }

    /** Whether this is the client's own player. */
    public boolean method_7340() {
        return local;
    }
}
