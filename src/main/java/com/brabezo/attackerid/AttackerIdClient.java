/*
 * Client entry point that loads the shared settings, registers a key for opening the settings
 * screen, and hooks the notification manager into both the client tick and the HUD. Each end of a
 * client tick first handles presses of that key and then advances the notification manager, so
 * screen opening and notification timing run on one loop. CONFIG is the single settings instance
 * that the settings screen reads and writes.
 */
package com.brabezo.attackerid;

import com.brabezo.attackerid.config.ConfigScreen;
import com.brabezo.attackerid.config.ModConfig;
import com.brabezo.attackerid.hud.DamageNotificationManager;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttackerIdClient implements ClientModInitializer {
    public static final String MOD_ID = "attackerid";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final ModConfig CONFIG = new ModConfig();

    public static final KeyMapping.Category KEY_CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "attackerid"));

    private static KeyMapping openConfigKey;

    @Override
    public void onInitializeClient() {
        LOGGER.info("[AttackerID] Mod initializing...");

        CONFIG.load();
        // GLFW_KEY_UNKNOWN gives the mapping no default key, so it stays inert until the player
        // binds one in the controls menu.
        openConfigKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.attackerid.open_config", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_UNKNOWN, KEY_CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once per queued press, so the loop empties the queue;
            // several presses in one tick each set a new screen, and the last one stays shown.
            while (openConfigKey.consumeClick()) {
                if (client != null && client.gui != null) {
                    client.gui.setScreen(new ConfigScreen());
                }
            }
            DamageNotificationManager.INSTANCE.onTick();
        });

        // The manager is drawn as a HUD layer placed just before the vanilla boss bar layer.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.BOSS_BAR,
                Identifier.fromNamespaceAndPath(MOD_ID, "damage_notifications"),
                DamageNotificationManager.INSTANCE
        );

        LOGGER.info("[AttackerID] Initialized (client-side).");
    }
}
