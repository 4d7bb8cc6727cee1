/*
 * Forwards every setHealth call on any living entity to
 * DamageNotificationManager.onHealthChangeEnd once the setter returns. Filtering to the local
 * player is left to the manager.
 */
package com.brabezo.attackerid.mixin;

import com.brabezo.attackerid.hud.DamageNotificationManager;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityHealthMixin {
    @Inject(method = "setHealth", at = @At("RETURN"))
    private void attackerid_onSetHealth(float newHealth, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // The value forwarded is the raw argument, not read back from the entity after the setter.
        DamageNotificationManager.INSTANCE.onHealthChangeEnd(self, newHealth);
    }
}
