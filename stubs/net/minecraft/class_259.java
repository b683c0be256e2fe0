package net.minecraft;

/** Stand-in for the game: collision shapes. */
public final class class_259 {
    public static class_265 method_1078(class_238 box) {
        return new class_265(box);
    }
}
