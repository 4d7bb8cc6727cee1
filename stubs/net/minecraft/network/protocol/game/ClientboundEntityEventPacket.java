// Stand-in for the game's entity event packet (not shipped).
package net.minecraft.network.protocol.game;

public record ClientboundEntityEventPacket(int entityId, byte eventId) {
    public byte getEventId() { return eventId; }
}
