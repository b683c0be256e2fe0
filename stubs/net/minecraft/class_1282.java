package net.minecraft;

/** Stand-in for the game: a damage source. */
public class class_1282 {
}
