/*
 * Reports every absorption change on any living entity to
 * DamageNotificationManager.onAbsorptionChangeEnd after the setter has run. It passes the entity
 * and the value given to the setter, and no filtering to the local player happens here. A static
 * counter numbers the calls for the debug log.
 */
package com.brabezo.attackerid.mixin;

import com.brabezo.attackerid.AttackerIdClient;
import com.brabezo.attackerid.hud.DamageNotificationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityAbsorptionMixin {

    /**
     * Shared by all entities and incremented on every call, whether or not debug logging is on; it
     * is only read in the log line.
     */
    private static int setAbsorptionCallCount = 0;

    @Inject(method = "setAbsorptionAmount", at = @At("RETURN"))
    private void attackerid_onSetAbsorptionAmount(float absorptionAmount, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        setAbsorptionCallCount++;
        if (AttackerIdClient.CONFIG.debugLog) {
            // Identity check against the local player, used only for the log output.
            boolean isPlayer = self == Minecraft.getInstance().player;
            AttackerIdClient.LOGGER.info(
                    "[AttackerID-DEBUG] setAbsorptionAmount #{}, absorption={}, isPlayer={}, class={}, tick={}",
                    setAbsorptionCallCount, absorptionAmount, isPlayer,
                    self.getClass().getSimpleName(),
                    Minecraft.getInstance().level != null ? Minecraft.getInstance().level.getGameTime() : -1L
            );
        }

        DamageNotificationManager.INSTANCE.onAbsorptionChangeEnd(self, absorptionAmount);
    }
}
