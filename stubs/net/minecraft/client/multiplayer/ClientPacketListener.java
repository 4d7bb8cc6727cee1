// Stand-in for the game's client packet handler (not shipped): applies each packet to the level's
// entities. A handle method entered on the network thread hands the packet to the client thread
// and stops; the client thread enters it again. The mod's ClientPacketListenerMixin hooks the four
// handle methods.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;

public class ClientPacketListener {
    /** The entity data index at which a living entity's absorption amount is synced. */
    public static final int ABSORPTION_INDEX = 17;

    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** False, after handing the handler to the client thread, when called on another thread. */
    private boolean onClientThread(Runnable handler) {
        if (minecraft.isSameThread()) return true;
        minecraft.execute(handler);
        return false;
    }

    public void handleSetHealth(ClientboundSetHealthPacket packet) {
        if (!onClientThread(() -> handleSetHealth(packet))) return;
        minecraft.player.setHealth(packet.getHealth());
    }

    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        if (!onClientThread(() -> handleSetEntityData(packet))) return;
        if (!(minecraft.level.getEntity(packet.id()) instanceof LivingEntity entity)) return;
        for (SynchedEntityData.DataValue<?> value : packet.packedItems()) {
            if (value.id() == ABSORPTION_INDEX && value.value() instanceof Float absorption) {
                entity.setAbsorptionAmount(absorption);
            }
        }
    }

    /** Event 2, the hurt animation, has no effect in the stand-in. */
    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        onClientThread(() -> handleEntityEvent(packet));
    }

    public void handleDamageEvent(ClientboundDamageEventPacket packet) {
        if (!onClientThread(() -> handleDamageEvent(packet))) return;
        if (minecraft.level.getEntity(packet.entityId()) instanceof LivingEntity entity) {
            entity.handleDamageEvent(packet.getSource(minecraft.level));
        }
    }
}
