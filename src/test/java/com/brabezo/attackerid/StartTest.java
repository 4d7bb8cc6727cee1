/*
 * Runs the whole start once with no config file, then checks the two initialize messages, the
 * drawn attacker line with its name colour, a single click sound and the config file the run
 * creates.
 */
package com.brabezo.attackerid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabezo.attackerid.color.LocatorColor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theStartLoadsTheModAndAHitShowsTheAttackerLineWithTheSound() throws Exception {
        Game game = Game.run(null, "hit Steve 3.5 4", "wait 400", "show");

        assertTrue(game.output.contains("[AttackerID] Mod initializing..."), game.output);
        assertTrue(game.output.contains("[AttackerID] Initialized (client-side)."), game.output);
        // The stand-in server gives each name the UUID made from its bytes.
        int color = LocatorColor.getLocatorColor(UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8)));
        // The name part of the line carries the colour LocatorColor gives that name's UUID,
        // written as six hex digits after the marked name.
        assertEquals(List.of(List.of(String.format(
                "text x=102 y=8 argb=#FFFFFFFF \"[Steve] hit you from 3.5 blocks for 4.0 damage\" [Steve]=#%06X", color))),
                game.frames());
        // Splitting on the sound text and subtracting one counts how often it was printed, so one
        // hit must play exactly one sound.
        assertEquals(1, game.output.split("sound minecraft:ui.button.click pitch 1.0", -1).length - 1, game.output);
        assertTrue(Files.exists(game.dir.resolve("config/attackerid.json")));
    }
}
