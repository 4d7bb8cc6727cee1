// Stand-in for the game's sound manager (not shipped): prints what it plays.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("sound " + sound.sound().location() + " pitch " + sound.pitch());
    }
}
