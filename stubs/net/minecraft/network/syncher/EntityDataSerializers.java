// Stand-in for the game's entity data serializers (not shipped): the one this mod compares.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final String FLOAT = "float";
}
