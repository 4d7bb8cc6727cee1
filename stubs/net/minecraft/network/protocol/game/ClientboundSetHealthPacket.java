// Stand-in for the game's set-health packet (not shipped).
package net.minecraft.network.protocol.game;

public class ClientboundSetHealthPacket {
    private final float health;
    private final int food;
    private final float saturation;

    public ClientboundSetHealthPacket(float health, int food, float saturation) {
        this.health = health;
        this.food = food;
        this.saturation = saturation;
    }

    public float getHealth() { return health; }

    public int getFood() { return food; }

    public float getSaturation() { return saturation; }
}
