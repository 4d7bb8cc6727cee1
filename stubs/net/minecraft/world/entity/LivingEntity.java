// Stand-in for the game's living entity (not shipped): keeps health, max health and absorption.
// The mod's mixins hook setHealth, setAbsorptionAmount and handleDamageEvent.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health;
    private float absorption;

    public LivingEntity(Level level, int id, UUID uuid, String name) {
        super(level, id, uuid, name);
        health = getMaxHealth();
    }

    public float getMaxHealth() { return 20.0f; }

    public float getHealth() { return health; }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(health, getMaxHealth()));
    }

    public float getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = Math.max(0.0f, absorption);
    }

    /** Called when the server reports damage to this entity; the stand-in has no hurt effects. */
    public void handleDamageEvent(DamageSource source) {
    }
}
