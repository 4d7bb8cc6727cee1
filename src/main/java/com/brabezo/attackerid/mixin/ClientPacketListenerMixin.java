/*
 * Feeds the damage HUD from four client packet handlers: health, entity data, entity events and
 * damage events. Each hook runs before the vanilla handler, keeps only packets about the local
 * player and passes health, absorption, hurt-animation and attacker data to the shared
 * DamageNotificationManager singleton. All hooks rely on getLocalPlayer returning null off the
 * client thread, so work is done only on the client-thread pass. Logging in every hook is gated by
 * the debugLog config flag.
 */
package com.brabezo.attackerid.mixin;

import com.brabezo.attackerid.AttackerIdClient;
import com.brabezo.attackerid.hud.DamageNotificationManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    /**
     * With require = 0, a missing target method skips this hook instead of failing the mixin. At
     * HEAD the packet is not yet applied, so the player still holds its previous values.
     */
    @Inject(method = "handleSetHealth", at = @At("HEAD"), require = 0)
    private void attackerid_onSetHealth(ClientboundSetHealthPacket packet, CallbackInfo ci) {
        Player player = getLocalPlayer();
        if (player == null) return;

        float newHealth = packet.getHealth();
        // The health packet carries health, food and saturation but no absorption, so the new
        // health is paired with the absorption the player already has.
        float currentAbsorption = player.getAbsorptionAmount();

        if (AttackerIdClient.CONFIG.debugLog) {
            AttackerIdClient.LOGGER.info(
                    "[AttackerID][Packet] ClientboundSetHealthPacket: health={}, food={}, saturation={}, currentAbsorption={}",
                    newHealth, packet.getFood(), packet.getSaturation(), currentAbsorption
            );
        }

        DamageNotificationManager.INSTANCE.onPacketHealthUpdate(newHealth, currentAbsorption);
    }

    @Inject(method = "handleSetEntityData", at = @At("HEAD"), require = 0)
    private void attackerid_onSetEntityData(ClientboundSetEntityDataPacket packet, CallbackInfo ci) {
        Player player = getLocalPlayer();
        if (player == null) return;
        // Entity data packets arrive for every tracked entity; only the local player's are of
        // interest.
        if (packet.id() != player.getId()) return;

        List<SynchedEntityData.DataValue<?>> packedItems = packet.packedItems();
        if (packedItems == null || packedItems.isEmpty()) return;

        float newAbsorption = 0f;
        boolean foundAbsorption = false;
        // The absorption amount is synced as a float at data index 17
        for (SynchedEntityData.DataValue<?> dataValue : packedItems) {
            // Both the index and the float serializer must match; a value at index 17 with another
            // serializer is skipped.
            if (dataValue.id() == 17 && dataValue.serializer() == EntityDataSerializers.FLOAT) {
                Object val = dataValue.value();
                if (val instanceof Number num) {
                    newAbsorption = num.floatValue();
                    foundAbsorption = true;
                    if (AttackerIdClient.CONFIG.debugLog) {
                        AttackerIdClient.LOGGER.info(
                                "[AttackerID][Packet] ClientboundSetEntityDataPacket: absorption changed to {} (id={}, serializer={})",
                                newAbsorption, dataValue.id(), dataValue.serializer());
                    }
                    // Stops at the first matching entry, so a later duplicate index 17 in the same
                    // packet is ignored.
                    break;
                }
            }
        }

        // When debugging, a packet without the absorption entry dumps every value it does carry.
        if (!foundAbsorption && AttackerIdClient.CONFIG.debugLog) {
            AttackerIdClient.LOGGER.info(
                    "[AttackerID][Packet] EntityData packet for local player (id={}), but absorption NOT found at index 17. All data values:",
                    packet.id());
            for (SynchedEntityData.DataValue<?> dv : packedItems) {
                AttackerIdClient.LOGGER.info(
                        "[AttackerID][Packet]   DataValue: id={}, value={}, serializer={}",
                        dv.id(), dv.value(), dv.serializer());
            }
        }

        // Only forwarded when absorption was present. Health is read from the player before this
        // packet is applied, so any health value in the same packet is not yet reflected.
        if (foundAbsorption) {
            float currentHealth = player.getHealth();
            DamageNotificationManager.INSTANCE.onPacketHealthUpdate(currentHealth, newAbsorption);
        }
    }

    @Inject(method = "handleEntityEvent", at = @At("HEAD"), require = 0)
    private void attackerid_onEntityEvent(ClientboundEntityEventPacket packet, CallbackInfo ci) {
        Player player = getLocalPlayer();
        if (player == null) return;
        // The packet holds only an entity id, which is resolved in the player's level and compared
        // by identity.
        if (packet.getEntity(player.level()) != player) return;

        byte eventId = packet.getEventId();

        // Only event id 2, logged as the hurt animation, is forwarded; every other event id is
        // ignored.
        if (eventId == 2) {
            if (AttackerIdClient.CONFIG.debugLog) {
                AttackerIdClient.LOGGER.info(
                        "[AttackerID][Packet] ClientboundEntityEventPacket: HURT animation received (id=2)");
            }
            DamageNotificationManager.INSTANCE.onHurtAnimation();
        }
    }

    @Inject(method = "handleDamageEvent", at = @At("HEAD"), require = 0)
    private void attackerid_onDamageEvent(ClientboundDamageEventPacket packet, CallbackInfo ci) {
        Player player = getLocalPlayer();
        if (player == null) return;

        if (packet.entityId() != player.getId()) return;

        Level level = player.level();
        if (level == null) return;

        // The damage source is rebuilt from the packet against the player's level.
        DamageSource source = packet.getSource(level);

        if (AttackerIdClient.CONFIG.debugLog) {
            AttackerIdClient.LOGGER.info(
                    "[AttackerID][Packet] ClientboundDamageEventPacket: source={}, entityId={}",
                    source.getClass().getSimpleName(), packet.entityId());
        }

        // getEntity is the entity responsible for the damage, not the direct one such as a
        // projectile; a null or non-player cause fails instanceof and is not reported.
        if (source.getEntity() instanceof Player attacker) {
            DamageNotificationManager.INSTANCE.onDamageEventFromPacket(attacker, source);
        }
    }

    /**
     * Null on the network thread: each handler is entered there first and, once handed to the
     * client thread, again on it, so only that second pass reaches the hooks.
     */
    private Player getLocalPlayer() {
        return Minecraft.getInstance().isSameThread() ? Minecraft.getInstance().player : null;
    }
}
