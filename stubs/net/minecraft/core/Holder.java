// Stand-in for the game's registry holder (not shipped).
package net.minecraft.core;

public record Holder<T>(T value) {
}
