package net.minecraft;

/** Stand-in for the game: math helpers. */
public final class class_3532 {
    /** Wraps degrees into [-180, 180). */
    public static double method_15338(double degrees) {
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) wrapped -= 360.0;
        if (wrapped < -180.0) wrapped += 360.0;
        return wrapped;
    }
}
