// Stand-in for the game's player (not shipped).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level, int id, UUID uuid, String name) {
        super(level, id, uuid, name);
    }
}
