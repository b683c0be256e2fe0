package net.minecraft;

/** Stand-in for the game: a call for the render thread. */
@FunctionalInterface
public interface class_4573 {
    void execute();
}
