package net.minecraft;

/** Stand-in for the game: what moves an entity; field_6306 is the entity itself. */
public enum class_1313 {
    field_6306
}
