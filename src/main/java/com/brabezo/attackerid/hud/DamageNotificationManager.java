/*
 * Turns damage events that name an attacking player, paired with the local player's later drops in
 * health and absorption, into timed HUD notification lines. A damage event opens a pending window
 * that holds the attacker, the distance and a health baseline. Health values from setters, packets
 * and ticks go through processHealthUpdate, which adds each drop to pendingDamage.
 * checkPendingEmit runs on updates, hurt animations and every render, and emits a DamageHit once
 * the summed damage has stopped changing; a newer event flushes the older one instead. The render
 * pass removes expired hits and draws the rest, newest first, with a fade-out.
 */
package com.brabezo.attackerid.hud;

import com.brabezo.attackerid.AttackerIdClient;
import com.brabezo.attackerid.color.LocatorColor;
import com.brabezo.attackerid.config.ModConfig;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageNotificationManager implements HudElement {
    /**
     * Single shared instance; the hooks that feed it and the HUD registration that draws it all
     * act on this one set of pending and hit state.
     */
    public static final DamageNotificationManager INSTANCE = new DamageNotificationManager();

    /**
     * A pending attacker is dropped with nothing emitted once more than 500 ms have passed since
     * its damage event.
     */
    private static final long PENDING_DAMAGE_WINDOW_MS = 500L;
    /**
     * Emission waits until no new drop has arrived for 120 ms, so a health change and an
     * absorption change from one hit add up to a single notification.
     */
    private static final long DAMAGE_STABILIZE_MS = 120L;
    /**
     * Hits stay fully opaque for the configured duration, then fade over these 400 ms and are
     * removed.
     */
    private static final int FADE_OUT_MS = 400;
    private static final int HUD_MARGIN = 6;
    private static final int HUD_TOP_OFFSET = 8;

    /**
     * Newest hit is at the head; addHit caps the size at maxNotifications.
     */
    private final Deque<DamageHit> hits = new ArrayDeque<>();

    private Player pendingAttacker = null;
    private double pendingDistance = 0;
    private long lastDamageEventMs = 0;

    /**
     * Baseline that drops are measured against; it only moves down while an attacker is pending.
     */
    private float lastHealth = 0.0f;
    private float lastAbsorption = 0.0f;
    private float pendingDamage = 0;
    private long lastDamageSyncMs = 0;
    /**
     * Last values seen, so the same reading reported by several hooks is handled only once.
     */
    private float lastProcessedHealth = 0.0f;
    private float lastProcessedAbsorption = 0.0f;
    private static final float EPSILON = 0.00001f;

    private DamageNotificationManager() {
    }

    public void onTotalHealthUpdate(float health, float absorption) {
        onTotalHealthUpdate(health, absorption, "[unknown]");
    }

    public void onTotalHealthUpdate(float health, float absorption, String source) {
        Player localPlayer = Minecraft.getInstance().player;
        if (localPlayer == null) {
            return;
        }
        processHealthUpdate(health, absorption, source);
    }

    /**
     * Measures drops against the baseline while an attacker is pending; otherwise it only keeps
     * the baseline in step with the player.
     */
    void processHealthUpdate(float health, float absorption, String source) {
        long now = System.currentTimeMillis();

        // clearPending resets these to zero, so the first reading after a pending window always
        // gets past this check.
        if (Math.abs(health - lastProcessedHealth) < EPSILON && Math.abs(absorption - lastProcessedAbsorption) < EPSILON) {
            return;
        }
        lastProcessedHealth = health;
        lastProcessedAbsorption = absorption;

        // Both values at zero means there is no baseline yet, so the first positive reading is
        // stored and not counted as a drop or gain.
        if (lastHealth == 0.0f && lastAbsorption == 0.0f && (health > 0 || absorption > 0)) {
            lastHealth = health;
            lastAbsorption = absorption;
            if (AttackerIdClient.CONFIG.debugLog) {
                AttackerIdClient.LOGGER.info("[AttackerID] Initial health baseline: health={}, absorption={}",
                        lastHealth, lastAbsorption);
            }
            return;
        }

        if (pendingAttacker != null) {
            if (now - lastDamageEventMs > PENDING_DAMAGE_WINDOW_MS) {
                clearPending();
                return;
            }

            // Rises are clamped to zero. Example: health 20→14 and absorption 4→0 give healthDelta
            // 6 and absorptionDelta 4, so totalDamage is 10.
            float healthDelta = Math.max(0, lastHealth - health);
            float absorptionDelta = Math.max(0, lastAbsorption - absorption);
            float totalDamage = healthDelta + absorptionDelta;

            if (totalDamage > 0.0001f) {
                pendingDamage += totalDamage;
                lastHealth = health;
                lastAbsorption = absorption;
                lastDamageSyncMs = now;
                if (AttackerIdClient.CONFIG.debugLog) {
                    AttackerIdClient.LOGGER.info("[AttackerID] Damage detected {}: healthDelta={}, absorptionDelta={}, totalDamage={}, pendingDamage={}, newHealth={}, newAbsorption={}",
                            source, healthDelta, absorptionDelta, totalDamage, pendingDamage, health, absorption);
                }
                checkPendingEmit(now);
            } else if (health > lastHealth || absorption > lastAbsorption) {
                if (AttackerIdClient.CONFIG.debugLog) {
                    AttackerIdClient.LOGGER.info("[AttackerID] Skipping stale baseline update during pending window {}: health={}, absorption={}, lastHealth={}, lastAbsorption={}",
                            source, health, absorption, lastHealth, lastAbsorption);
                }
            }
        } else {
            lastHealth = health;
            lastAbsorption = absorption;
        }
    }

    public void onDamageEventFromPacket(Player attacker, DamageSource source) {
        ModConfig config = AttackerIdClient.CONFIG;
        Minecraft client = Minecraft.getInstance();
        Player localPlayer = client.player;

        if (localPlayer == null || !config.enabled) {
            return;
        }
        // Damage the local player caused to themselves is not reported.
        if (attacker.getUUID().equals(localPlayer.getUUID())) {
            return;
        }

        long now = System.currentTimeMillis();
        double distance = attacker.distanceTo(localPlayer);

        if (config.debugLog) {
            AttackerIdClient.LOGGER.info("[AttackerID] Damage event from packet: '{}' at {}-block distance.", attacker.getName().getString(), String.format("%.1f", distance));
        }

        // Any earlier attacker is flushed or dropped first, because the fields below overwrite its
        // state.
        finalizePendingIfAny(now);

        // Drops are counted from the health the player has at the moment of the event.
        lastHealth = localPlayer.getHealth();
        lastAbsorption = localPlayer.getAbsorptionAmount();
        pendingDamage = 0;
        lastDamageSyncMs = 0;
        lastDamageEventMs = now;
        pendingAttacker = attacker;
        pendingDistance = distance;

        float maxHealth = localPlayer.getMaxHealth();
        float currentTotalHealth = lastHealth + lastAbsorption;
        // Example: max 20 with health 16 and absorption 0 gives 16 < 19.99, so a re-read of the
        // baseline is queued on the client executor.
        boolean potentialDesync = currentTotalHealth < maxHealth - 0.01f;

        if (potentialDesync) {
            if (config.debugLog) {
                AttackerIdClient.LOGGER.info("[AttackerID] Potential absorption desync detected: totalHealth={}, maxHealth={}, absorption={}. Scheduling re-capture.",
                        currentTotalHealth, maxHealth, lastAbsorption);
            }
            client.execute(() -> {
                // The re-read is skipped if another event or clearPending has replaced the
                // attacker in the meantime.
                if (pendingAttacker == attacker) {
                    float newHealth = localPlayer.getHealth();
                    float newAbsorption = localPlayer.getAbsorptionAmount();
                    lastHealth = newHealth;
                    lastAbsorption = newAbsorption;
                    if (config.debugLog) {
                        AttackerIdClient.LOGGER.info("[AttackerID] Re-captured baseline after desync: health={}, absorption={}", newHealth, newAbsorption);
                    }
                }
            });
        }
    }

    public void onDamageEvent(Player attacker) {
        onDamageEventFromPacket(attacker, null);
    }

    /**
     * Emits right away, without the stabilize wait, as long as damage was recorded and the window
     * has not expired.
     */
    private void finalizePendingIfAny(long now) {
        if (pendingAttacker == null) {
            return;
        }
        if (pendingDamage <= 0.0001f) {
            clearPending();
            return;
        }
        if (now - lastDamageEventMs > PENDING_DAMAGE_WINDOW_MS) {
            clearPending();
            return;
        }

        // Values are copied out before clearPending zeroes them.
        Player attacker = pendingAttacker;
        double distance = pendingDistance;
        float damage = pendingDamage;
        clearPending();

        emitDamage(attacker, distance, damage, now, false);
        if (AttackerIdClient.CONFIG.playSound) {
            Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
        }
    }

    /**
     * Only the local player's changes count; the other value is read from the entity so the pair
     * stays complete.
     */
    public void onHealthChangeEnd(LivingEntity entity, float newHealth) {
        if (entity != Minecraft.getInstance().player) return;
        onTotalHealthUpdate(newHealth, entity.getAbsorptionAmount(), "[setHealth]");
    }

    public void onAbsorptionChangeEnd(LivingEntity entity, float newAbsorption) {
        if (entity != Minecraft.getInstance().player) return;
        onTotalHealthUpdate(entity.getHealth(), newAbsorption, "[setAbsorption]");
    }

    public void onPacketHealthUpdate(float health, float absorption) {
        onTotalHealthUpdate(health, absorption, "[Packet]");
    }

    /**
     * Polls the player each tick, so drops are also caught when no setter or packet hook fires.
     */
    public void onTick() {
        Player localPlayer = Minecraft.getInstance().player;
        if (localPlayer == null) {
            return;
        }

        final float health = localPlayer.getHealth();
        final float absorption = localPlayer.getAbsorptionAmount();
        if (AttackerIdClient.CONFIG.debugLog) {
            AttackerIdClient.LOGGER.info("[AttackerID-DEBUG] onTick: health={}, absorption={}", health, absorption);
        }
        onTotalHealthUpdate(health, absorption, "[onTick]");
    }

    public void onHurtAnimation() {
        if (pendingAttacker == null) {
            return;
        }
        checkPendingEmit(System.currentTimeMillis());
    }

    /**
     * Example: the last drop was at 1000 ms, so a call at 1100 waits (100 < 120) and one at 1120
     * emits. With no drop yet, pendingDamage is 0 and nothing is emitted.
     */
    private void checkPendingEmit(long now) {
        if (pendingAttacker == null) {
            return;
        }
        if (now - lastDamageEventMs > PENDING_DAMAGE_WINDOW_MS) {
            clearPending();
            return;
        }
        if (pendingDamage > 0.0001f && now - lastDamageSyncMs >= DAMAGE_STABILIZE_MS) {
            Player attacker = pendingAttacker;
            double distance = pendingDistance;
            float damage = pendingDamage;
            clearPending();

            emitDamage(attacker, distance, damage, now, false);
            if (AttackerIdClient.CONFIG.playSound) {
                Minecraft.getInstance().getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
            }
        }
    }

    /**
     * Captures the attacker's name, UUID and locator colour at emit time together with the given
     * distance and damage.
     */
    private void emitDamage(Player attacker, double distance, float damage, long now, boolean damageUnknown) {
        DamageHit hit = new DamageHit(
                attacker.getName().getString(),
                attacker.getUUID(),
                LocatorColor.getLocatorColor(attacker.getUUID()),
                distance,
                damage,
                damageUnknown,
                now
        );

        addHit(hit);

        ModConfig config = AttackerIdClient.CONFIG;
        if (config.debugLog) {
            if (damageUnknown) {
                AttackerIdClient.LOGGER.info("[AttackerID] {} sana {}-blok mesafeden vurdu - hasar bilinmiyor.", hit.playerName(), String.format("%.1f", hit.distance()));
            } else {
                AttackerIdClient.LOGGER.info("[AttackerID] {} sana {}-blok mesafeden vurdu - {} hasar.", hit.playerName(), String.format("%.1f", hit.distance()), String.format("%.1f", hit.damage()));
            }
        }
    }

    private void clearPending() {
        pendingAttacker = null;
        lastDamageEventMs = 0;
        lastDamageSyncMs = 0;
        pendingDamage = 0;
        // Clearing these lets the next health reading through the duplicate check, even if it
        // matches the last one.
        lastProcessedHealth = 0.0f;
        lastProcessedAbsorption = 0.0f;
    }

    private void addHit(DamageHit hit) {
        // In replace mode only the newest hit is kept.
        if (AttackerIdClient.CONFIG.replaceMode) {
            hits.clear();
        }

        hits.addFirst(hit);

        // A limit of zero or less leaves the deque empty.
        while (hits.size() > AttackerIdClient.CONFIG.maxNotifications) {
            hits.removeLast();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Runs every frame, so damage that has settled is emitted even when no further health
        // update arrives.
        checkPendingEmit(System.currentTimeMillis());

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || !AttackerIdClient.CONFIG.enabled || hits.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // Hits older than the display time plus the fade are removed before the layout is
        // computed.
        hits.removeIf(hit -> now - hit.timestampMs() > AttackerIdClient.CONFIG.durationMs + FADE_OUT_MS);

        if (hits.isEmpty()) {
            return;
        }

        Font font = client.font;
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();

        String position = AttackerIdClient.CONFIG.hudPosition;
        int lineHeight = font.lineHeight + 2;

        // The bottom layout stacks upward from the screen edge. Example: 3 hits, a font lineHeight
        // of 9 (so 11 per line) and a height of 240 give 240-33-8 = 199.
        int startY = "BOTTOM_RIGHT".equals(position)
                ? screenHeight - (hits.size() * lineHeight) - HUD_TOP_OFFSET
                : HUD_TOP_OFFSET;

        int index = 0;
        for (DamageHit hit : hits) {
            int alpha = computeAlpha(hit.timestampMs(), now);
            int argb = withAlpha(0xFFFFFF, alpha);

            ModConfig config = AttackerIdClient.CONFIG;

            Component namePart = Component.literal("[" + hit.playerName() + "]")
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(hit.color())));

            String dist = String.format("%.1f", hit.distance());
            // Damage at or near zero is shown as unknown even if it was measured.
            boolean effectiveDamageUnknown = hit.damageUnknown() || hit.damage() <= 0.0001f;
            String dmg = effectiveDamageUnknown
                    ? "?"
                    : String.format("%.1f", hit.damage());

            String key;
            Object[] args;

            // With unknown damage the damage keys are never used, whatever showDamage says.
            if (effectiveDamageUnknown) {
                if (config.showDistance) {
                    key = "text.attackerid.attacked_distance";
                    args = new Object[]{namePart, dist};
                } else {
                    key = "text.attackerid.attacked_simple";
                    args = new Object[]{namePart};
                }
            } else if (config.showDistance && config.showDamage) {
                key = "text.attackerid.attacked_full";
                args = new Object[]{namePart, dist, dmg};
            } else if (config.showDistance) {
                key = "text.attackerid.attacked_distance";
                args = new Object[]{namePart, dist};
            } else if (config.showDamage) {
                key = "text.attackerid.attacked_damage";
                args = new Object[]{namePart, dmg};
            } else {
                key = "text.attackerid.attacked_simple";
                args = new Object[]{namePart};
            }

            Component line = Component.translatable(key, args);

            // Right positions align the line's right edge to the margin, TOP_CENTER centres it,
            // and any other value falls back to the left margin.
            int x = switch (position) {
                case "TOP_RIGHT", "BOTTOM_RIGHT" -> screenWidth - font.width(line) - HUD_MARGIN;
                case "TOP_CENTER" -> (screenWidth - font.width(line)) / 2;
                default -> HUD_MARGIN;
            };

            int y = startY + (index * lineHeight);
            graphics.text(font, line, x, y, argb, true);
            index++;
        }
    }

    /**
     * Example: duration 3000 and age 3200 give fadeAge 200, so 255 × (1 − 200/400) = 127. Ages
     * past the fade clamp to 0.
     */
    private static int computeAlpha(long timestampMs, long now) {
        long age = now - timestampMs;
        int duration = AttackerIdClient.CONFIG.durationMs;

        if (age <= duration) {
            return 255;
        }

        long fadeAge = age - duration;
        int alpha = (int) (255.0f * (1.0f - ((float) fadeAge / FADE_OUT_MS)));
        return Math.max(0, Math.min(255, alpha));
    }

    /**
     * Puts alpha in the top byte of an ARGB int; the colour passed in sets the low 24 bits.
     */
    private static int withAlpha(int rgb, int alpha) {
        return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }
}
