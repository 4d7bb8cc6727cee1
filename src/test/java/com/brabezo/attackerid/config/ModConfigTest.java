/*
 * Loads ModConfig against a temporary game folder and checks the JSON it writes back. Three cases
 * are covered: every default on a first load, hand-edited values kept with missing keys filled in,
 * and in-memory values rewritten when the file does not parse.
 */
package com.brabezo.attackerid.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void pointTheGameFolderAtTheTemporaryFolder() {
        System.setProperty("gameDir", gameDir.toString());
    }

    private Path file() { return gameDir.resolve("config/attackerid.json"); }

    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
    }

    @Test
    void firstLoadWritesTheDefaults() throws IOException {
        new ModConfig().load();
        // The file is compared as parsed JSON, so key order and spacing in it do not matter.
        assertEquals(JsonParser.parseString("{\"enabled\": true, \"showDistance\": true, \"showDamage\": true,"
                + " \"durationMs\": 2500, \"maxNotifications\": 4, \"hudPosition\": \"TOP_CENTER\","
                + " \"replaceMode\": false, \"playSound\": true, \"debugLog\": false}"), saved());
    }

    @Test
    void handEditedValuesAreReadAndMissingKeysFilledIn() throws IOException {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), "{\"durationMs\": 4000, \"hudPosition\": \"TOP_RIGHT\", \"playSound\": false}");
        ModConfig config = new ModConfig();
        config.load();
        assertEquals(4000, config.durationMs);
        assertEquals("TOP_RIGHT", config.hudPosition);
        assertEquals(false, config.playSound);
        JsonObject saved = saved();
        // Only three keys were written, yet the rewrite holds all nine, with the missing
        // maxNotifications given its default of 4.
        assertEquals(9, saved.size());
        assertEquals(4000, saved.get("durationMs").getAsInt());
        assertEquals(4, saved.get("maxNotifications").getAsInt());
    }

    @Test
    void fileThatDoesNotParseIsRewrittenWithTheCurrentValues() throws IOException {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), "{\"maxNotifications\": ");
        ModConfig config = new ModConfig();
        // Set before load to show that a broken file leaves the in-memory value in place and saves
        // it.
        config.maxNotifications = 2;
        config.load();
        assertEquals(2, saved().get("maxNotifications").getAsInt());
        assertEquals(9, saved().size());
    }
}
