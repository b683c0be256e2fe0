package net.minecraft;

/** Stand-in for the game: an interaction result; field_5811 is PASS. */
public enum class_1269 {
    field_5811
}
