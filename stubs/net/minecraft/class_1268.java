package net.minecraft;

/** Stand-in for the game: a hand. */
public enum class_1268 {
    MAIN_HAND
}
