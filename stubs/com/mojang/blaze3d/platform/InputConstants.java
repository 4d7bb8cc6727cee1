// Stand-in for the game's input constants (not shipped): the key types a key mapping names.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
