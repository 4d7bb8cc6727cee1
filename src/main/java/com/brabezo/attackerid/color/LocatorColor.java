/*
 * Derives a repeatable RGB color from a player UUID by XORing both 64-bit halves, folding the
 * result to 32 bits and darkening each of the low three bytes by SHADE_FACTOR.
 */
package com.brabezo.attackerid.color;

import java.util.UUID;

public final class LocatorColor {
    public static final float SHADE_FACTOR = 0.9f;

    private LocatorColor() {
    }

    public static int getLocatorColor(UUID playerUuid) {
        long hilo = playerUuid.getMostSignificantBits() ^ playerUuid.getLeastSignificantBits();
        int hash = (int) (hilo >> 32) ^ (int) hilo;

        int red = (hash >> 16) & 0xFF;
        int green = (hash >> 8) & 0xFF;
        int blue = hash & 0xFF;

        // Truncation caps each channel at 229, e.g. 255 * 0.9 = 229.5 becomes 229.
        red = (int) (red * SHADE_FACTOR);
        green = (int) (green * SHADE_FACTOR);
        blue = (int) (blue * SHADE_FACTOR);

        return (red << 16) | (green << 8) | blue;
    }
}
