// Stand-in for the game's synced entity data (not shipped): one value as sent in a packet.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public record DataValue<T>(int id, Object serializer, T value) {
    }
}
