/*
 * Holds one hit's player name, UUID, color, distance, damage and timestamp.
 */
package com.brabezo.attackerid.hud;

import java.util.UUID;

public record DamageHit(String playerName, UUID playerUuid, int color,
                        double distance, float damage, boolean damageUnknown, long timestampMs) {}
