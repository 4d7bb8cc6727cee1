// Stand-in for the game's entity event packet (not shipped).
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public record ClientboundEntityEventPacket(int entityId, byte eventId) {
    public Entity getEntity(Level level) { return level.getEntity(entityId); }

    public byte getEventId() { return eventId; }
}
