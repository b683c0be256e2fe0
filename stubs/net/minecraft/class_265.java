package net.minecraft;

/** Stand-in for the game: a collision shape, here one box. */
public record class_265(class_238 box) {
}
