/*
 * Hooks LivingEntity.handleDamageEvent for the local player and forwards the attacker to
 * DamageNotificationManager.onDamageEvent when the damage was caused by a player. Only the
 * attacker is passed on, not the damage source. Calls for other entities, or for damage with no
 * player cause, do nothing beyond an optional debug log.
 */
package com.brabezo.attackerid.mixin;

import com.brabezo.attackerid.AttackerIdClient;
import com.brabezo.attackerid.hud.DamageNotificationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityDamageMixin {
    @Inject(method = "handleDamageEvent", at = @At("HEAD"))
    private void attackerid_onDamageEvent(DamageSource source, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        Minecraft client = Minecraft.getInstance();

        // The null check runs first, so with no local player nothing matches.
        if (client.player != null && self == client.player) {
            if (AttackerIdClient.CONFIG.debugLog) {
                // Either entity can be null for environmental damage, hence "null" placeholders in
                // the log.
                String entityName = source.getEntity() != null ? source.getEntity().getClass().getSimpleName() : "null";
                String directEntityName = source.getDirectEntity() != null ? source.getDirectEntity().getClass().getSimpleName() : "null";
                AttackerIdClient.LOGGER.info(
                        "[AttackerID][Mixin] handleDamageEvent called: source={}, entity={}, directEntity={}, absorption={}, health={}",
                        source.getClass().getSimpleName(),
                        entityName,
                        directEntityName,
                        client.player.getAbsorptionAmount(),
                        client.player.getHealth()
                );
            }

            // Uses the causing entity, so a player who shot an arrow is still reported.
            if (source.getEntity() instanceof Player attacker) {
                DamageNotificationManager.INSTANCE.onDamageEvent(attacker);
            }
        }
    }
}
