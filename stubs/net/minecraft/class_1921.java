package net.minecraft;

/** Stand-in for the game: a render layer, which layer and which texture it draws. */
public record class_1921(String name, class_2960 texture) {
}
