// Stand-in for the game's level (not shipped): its entities by id and its tick count.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class Level {
    private final Map<Integer, Entity> entities = new HashMap<>();
    private long gameTime;

    public void addEntity(Entity entity) { entities.put(entity.getId(), entity); }

    public Entity getEntity(int id) { return entities.get(id); }

    public long getGameTime() { return gameTime; }

    public void tick() { gameTime++; }
}
