/*
 * Holds the mod's settings as public fields and stores them as pretty-printed JSON in
 * attackerid.json inside the Fabric config directory. load() reads only the keys present in the
 * file, leaving the others at their initialized defaults, and then calls save() so the file lists
 * every field. Gson writes the public instance fields under their own names, which are the keys
 * load() reads; the static GSON field is left out.
 */
package com.brabezo.attackerid.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    public boolean enabled = true;
    public boolean showDistance = true;
    public boolean showDamage = true;
    public int durationMs = 2500;
    public int maxNotifications = 4;
    public String hudPosition = "TOP_CENTER";
    public boolean replaceMode = false;
    public boolean playSound = true;
    public boolean debugLog = false;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public void load() {
        Path path = getPath();
        // On first run the defaults are written so the file exists and can be edited.
        if (!Files.exists(path)) {
            save();
            return;
        }
        try {
            // If parsing or a type conversion throws, fields assigned before that key keep their
            // new values and the rest keep their defaults; the save below then overwrites the file
            // with that mix.
            JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            if (json.has("enabled")) enabled = json.get("enabled").getAsBoolean();
            if (json.has("showDistance")) showDistance = json.get("showDistance").getAsBoolean();
            if (json.has("showDamage")) showDamage = json.get("showDamage").getAsBoolean();
            if (json.has("durationMs")) durationMs = json.get("durationMs").getAsInt();
            if (json.has("maxNotifications")) maxNotifications = json.get("maxNotifications").getAsInt();
            if (json.has("hudPosition")) hudPosition = json.get("hudPosition").getAsString();
            if (json.has("replaceMode")) replaceMode = json.get("replaceMode").getAsBoolean();
            if (json.has("playSound")) playSound = json.get("playSound").getAsBoolean();
            if (json.has("debugLog")) debugLog = json.get("debugLog").getAsBoolean();
        } catch (Exception ignored) {
        }
        save();
    }

    public void save() {
        try {
            Path path = getPath();
            // Creates the config directory if it does not exist yet.
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this));
        } catch (IOException ignored) {
        }
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("attackerid.json");
    }
}
