// Stand-in for the game's frame timing (not shipped); this mod does not read it.
package net.minecraft.client;

public final class DeltaTracker {
}
