/*
 * Sends hits, absorption and health changes into a launched game, then checks the attacker lines
 * drawn, where they are placed, and when they appear, fade and go. It also checks which sounds and
 * debug lines are printed. The helpers strip the name colour from each line and build a top-row
 * line, so assertions compare text and position only.
 */
package com.brabezo.attackerid.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabezo.attackerid.Game;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Hits typed into the start, on the stand-in's 480 x 270 screen with 6-pixel characters. */
class AttackNotificationTest {
    /**
     * Leaves the pitch out, so a click sound at any pitch is counted.
     */
    private static final String SOUND = "sound minecraft:ui.button.click";

    /** The frames with the colour parts left out of each line. */
    private static List<List<String>> frames(Game game) {
        // Removes a trailing colour part such as " [Steve]=#01062E" from every line of every
        // frame.
        return game.frames().stream().map(f -> f.stream().map(l -> l.replaceAll(" \\[\\w+]=#\\w{6}$", "")).toList()).toList();
    }

    private static String top(String text, int x) {
        // Top-row lines sit at y=8. A centred line of n characters starts at (480 - 6n) / 2, so 46
        // characters give 102.
        return "text x=" + x + " y=8 argb=#FFFFFFFF \"" + text + "\"";
    }

    @Test
    void damageAddsUpAbsorptionAndHealthLost() throws Exception {
        Game game = Game.run(null, "absorb 4", "hit Alex 6 7", "wait 300", "show");
        // After 4 absorption the line still shows all 7.0, so the damage counts what the hit took
        // from absorption and from health together. The 45 characters centre at 105.
        assertEquals(List.of(List.of(top("[Alex] hit you from 6.0 blocks for 7.0 damage", 105))), frames(game));
    }

    @Test
    void aHitShowsOnceSettledAndOnlyWithinItsWindow() throws Exception {
        String steve = top("[Steve] hit you from 3.0 blocks for 4.0 damage", 102);
        Game game = Game.run(null, "hit Steve 3 4", "show", "wait 300", "show",
                "hit Alex 3 0", "wait 600", "health 5", "wait 300", "show");
        // The show right after the hit is empty because the line waits for the hit to settle.
        // Alex's zero-damage hit and the health drop 600 ms later make no line, and Steve's line,
        // about 1200 ms old, is still within the default 2500 ms.
        assertEquals(List.of(List.of(), List.of(steve), List.of(steve)), frames(game));
    }

    @Test
    void aSecondAttackerEmitsTheFirstHitAndLinesStackNewestFirstUpToTheCap() throws Exception {
        Game game = Game.run("{\"maxNotifications\": 2}", "hit Steve 3 4", "hit Alex 5 2", "show",
                "hit Bob 2 1", "wait 300", "show");
        // Alex's hit emits Steve's line at once, with no wait. Bob's hit then emits Alex's line,
        // and after the wait Bob's own line settles. With a cap of 2, Bob is on top, Alex is on
        // the next row 11 pixels lower, and Steve is dropped.
        assertEquals(List.of(
                List.of(top("[Steve] hit you from 3.0 blocks for 4.0 damage", 102)),
                List.of(top("[Bob] hit you from 2.0 blocks for 1.0 damage", 108),
                        "text x=105 y=19 argb=#FFFFFFFF \"[Alex] hit you from 5.0 blocks for 2.0 damage\"")),
                frames(game));
        // One sound is played for each line emitted: Steve's, Alex's and Bob's.
        assertEquals(3, game.output.split(SOUND, -1).length - 1);
    }

    @Test
    void replaceModeKeepsOnlyTheNewestLine() throws Exception {
        Game game = Game.run("{\"replaceMode\": true}", "hit Steve 3 4", "hit Alex 5 2", "wait 300", "show");
        assertEquals(List.of(List.of(top("[Alex] hit you from 5.0 blocks for 2.0 damage", 105))), frames(game));
    }

    @Test
    void aLineStaysForItsDurationThenFadesAndGoes() throws Exception {
        // With a 1000 ms duration, the line is at full alpha at 900 ms, partly faded at 1250 ms
        // and gone at 1750 ms.
        Game game = Game.run("{\"durationMs\": 1000}", "hit Steve 3 4", "wait 900", "show", "wait 350", "show",
                "wait 500", "show");
        List<List<String>> frames = frames(game);
        assertTrue(frames.get(0).get(0).contains("argb=#FF"), frames.toString());
        // The alpha is the first two hex digits after argb=#.
        int alpha = Integer.parseInt(frames.get(1).get(0).replaceAll(".*argb=#(\\w\\w).*", "$1"), 16);
        assertTrue(alpha > 0 && alpha < 255, frames.toString());
        assertEquals(List.of(), frames.get(2));
    }

    @Test
    void theShownPartsPickTheTextAndThePositionPlacesIt() throws Exception {
        // Top right: 31 characters are 186 pixels, placed at 480 - 186 - 6 = 288, which leaves a
        // 6-pixel right margin.
        assertEquals(List.of(List.of(top("[Steve] hit you from 3.0 blocks", 288))), frames(Game.run(
                "{\"showDamage\": false, \"hudPosition\": \"TOP_RIGHT\"}", "hit Steve 3 4", "wait 300", "show")));
        // Bottom right: 30 characters end 6 pixels from the right edge, at x=294, and y=251 is
        // near the bottom of the 270-high screen.
        assertEquals(List.of(List.of("text x=294 y=251 argb=#FFFFFFFF \"[Steve] hit you for 4.0 damage\"")), frames(Game.run(
                "{\"showDistance\": false, \"hudPosition\": \"BOTTOM_RIGHT\"}", "hit Steve 3 4", "wait 300", "show")));
        // Left keeps the top row at x=6, and with both parts off only "[Steve] hit you" is left.
        assertEquals(List.of(List.of(top("[Steve] hit you", 6))), frames(Game.run(
                "{\"showDistance\": false, \"showDamage\": false, \"hudPosition\": \"LEFT\"}", "hit Steve 3 4", "wait 300", "show")));
    }

    @Test
    void debugLogPrintsThePacketMixinAndDamageLines() throws Exception {
        Game game = Game.run("{\"debugLog\": true}", "absorb 2", "hit Steve 3 4", "wait 300");
        // Each of these lines must appear somewhere in the output; their order is not checked.
        for (String line : List.of("[AttackerID][Packet] ClientboundSetEntityDataPacket: absorption changed to 2.0",
                "[AttackerID][Packet] ClientboundDamageEventPacket", "[AttackerID][Mixin] handleDamageEvent called",
                "[AttackerID-DEBUG] setAbsorptionAmount #1", "[AttackerID][Packet] ClientboundSetHealthPacket: health=18.0",
                "[AttackerID] Damage detected [Packet]: healthDelta=2.0, absorptionDelta=0.0, totalDamage=2.0, pendingDamage=4.0")) {
            assertTrue(game.output.contains(line), line);
        }
    }

    @Test
    void nothingShowsWhenDisabledOrWithoutAnotherPlayerAttacking() throws Exception {
        // The second run only changes absorption and health and has a hit from the name Player.
        // Neither run may draw a line or play the sound.
        for (Game game : List.of(Game.run("{\"enabled\": false}", "hit Steve 3 4", "wait 300", "show"),
                Game.run(null, "absorb 4", "health 12", "hit Player 1 2", "wait 300", "show"))) {
            assertEquals(List.of(List.of()), frames(game));
            assertFalse(game.output.contains(SOUND), game.output);
        }
    }
}
