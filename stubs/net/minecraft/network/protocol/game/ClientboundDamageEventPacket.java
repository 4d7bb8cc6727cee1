// Stand-in for the game's damage event packet (not shipped): the damaged entity and the ids of the
// responsible and the direct entity, resolved in the level.
package net.minecraft.network.protocol.game;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public record ClientboundDamageEventPacket(int entityId, int sourceCauseId, int sourceDirectId) {
    public DamageSource getSource(Level level) {
        return new DamageSource(level.getEntity(sourceCauseId), level.getEntity(sourceDirectId));
    }
}
