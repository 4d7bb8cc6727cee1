// Stand-in for the game's entity (not shipped): id, UUID, name, level and position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * The caller picks each id here, while the game assigns entity ids from its own counter.
 */
public class Entity {
    private final Level level;
    private final int id;
    private final UUID uuid;
    private final String name;
    private double x, y, z;

    public Entity(Level level, int id, UUID uuid, String name) {
        this.level = level;
        this.id = id;
        this.uuid = uuid;
        this.name = name;
    }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public Component getName() { return Component.literal(name); }

    public Level level() { return level; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
