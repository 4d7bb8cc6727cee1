/*
 * Drives the settings screen through typed commands in a launched game and reads its drawn texts
 * back from the printed frames. Clicks go to the screen's centre column, and rows are picked by a
 * fixed pixel pitch. The shown helper turns all frames into a sequence of distinct values, so a
 * test can follow a setting through its cycle. Tests also check that a changed setting is saved,
 * feeds the preview and shapes later attacker lines.
 */
package com.brabezo.attackerid.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabezo.attackerid.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The settings screen through the start, on the stand-in's 480 x 270 screen. */
class ConfigScreenTest {
    private static final String OPEN = "key key.attackerid.open_config";
    private static final String DONE = "click 240 219";

    /**
     * Rows are 22 pixels apart from y=35, so row 0 (Enabled, drawn at y=31) is clicked at 35 and
     * row 3 (Position, y=97) at 101. Rows run Enabled, Show Distance, Show Damage, Position, Mode,
     * Duration, Max Shown, Sound.
     */
    private static String click(int row) { return "click 240 " + (35 + 22 * row); }

    /** The text starting with the prefix in each frame, a repeat of the one before left out. */
    private static List<String> shown(Game game, String prefix) {
        List<String> shown = new ArrayList<>();
        for (List<String> frame : game.frames()) {
            // The regex keeps only the quoted text of a line. The duplicate check compares with
            // the last kept text of any earlier frame, so a value unchanged across several shows
            // is listed once.
            frame.stream().map(line -> line.replaceAll("^[^\"]*\"(.*)\"$", "$1")).filter(text -> text.startsWith(prefix))
                    .filter(text -> shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)).forEach(shown::add);
        }
        return shown;
    }

    @Test
    void theKeyOpensTheScreenOnTheNextTick() throws Exception {
        Game game = Game.run(null, OPEN, "show", "wait 100", "show");
        // The first show, before any tick, draws nothing. After the tick each row is centred:
        // "AttackerID Settings" is 19 characters of 6 pixels, 114 wide, and (480 - 114) / 2 = 183.
        assertEquals(List.of(List.of(), List.of(
                "text x=183 y=15 argb=#FFFFFFFF \"AttackerID Settings\"",
                "text x=207 y=31 argb=#FFFFFFFF \"Enabled: On\"",
                "text x=189 y=53 argb=#FFFFFFFF \"Show Distance: On\"",
                "text x=195 y=75 argb=#FFFFFFFF \"Show Damage: On\"",
                "text x=180 y=97 argb=#FFFFFFFF \"Position: Top Center\"",
                "text x=207 y=119 argb=#FFFFFFFF \"Mode: Stack\"",
                "text x=195 y=141 argb=#FFFFFFFF \"Duration: 2.5 s\"",
                "text x=204 y=163 argb=#FFFFFFFF \"Max Shown: 4\"",
                "text x=213 y=185 argb=#FFFFFFFF \"Sound: On\"",
                "text x=228 y=215 argb=#FFFFFFFF \"Done\"",
                "text x=216 y=234 argb=#FFAAAAAA \"Preview:\"",
                "text x=87 y=244 argb=#FFFFFF55 \"SamplePlayer hit you from 3.5 blocks for 4.0 damage\"")), game.frames());
    }

    @Test
    void aClickChangesTheSettingSavesItAndShowsTheNewValue() throws Exception {
        Game game = Game.run(null, OPEN, "wait 100", click(3), "show");
        // One click on the Position row moves Top Center to Top Right, and the saved file then
        // holds the enum name.
        assertEquals(List.of("Position: Top Right"), shown(game, "Position"));
        assertTrue(game.configFile().contains("\"hudPosition\": \"TOP_RIGHT\""), game.configFile());
    }

    @Test
    void doneAndEscapeCloseTheScreenAndTheNextLineUsesTheChanges() throws Exception {
        Game game = Game.run(null, OPEN, "wait 100", click(2), DONE, "show",
                OPEN, "wait 100", click(3), "esc", "hit Steve 3 4", "wait 300", "show");
        // The first show, after Done, is empty because the screen closed and no hit happened. The
        // later line lacks damage (row 2 turned off) and sits at the right (row 3 moved to Top
        // Right), so changes left by either Done or esc hold.
        assertEquals(List.of(List.of(), List.of("text x=288 y=8 argb=#FFFFFFFF \"[Steve] hit you from 3.0 blocks\" [Steve]=#01062E")),
                game.frames());
    }

    @Test
    void eachCycleFollowsItsOrderAndRestartsOnAValueNotInIt() throws Exception {
        List<String> commands = new ArrayList<>(List.of(OPEN, "wait 100", "show"));
        // Gives 4 clicks on Position, 2 on Mode, 6 on Duration and 6 on Max Shown, each followed
        // by a show so every step is drawn.
        for (int row : new int[] {3, 3, 3, 3, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6}) {
            commands.add(click(row));
            commands.add("show");
        }
        // Starts every cycled setting from a value outside its cycle: LEFT, 1234 ms and 9.
        Game game = Game.run("{\"hudPosition\": \"LEFT\", \"durationMs\": 1234, \"maxNotifications\": 9}",
                commands.toArray(String[]::new));
        // LEFT is not in the cycle, so it shows its raw key, and its first click goes to Top
        // Center. The cycle itself is Top Center, Top Right, Bottom Right and back.
        assertEquals(List.of("Position: option.attackerid.position.left", "Position: Top Center", "Position: Top Right",
                "Position: Bottom Right", "Position: Top Center"), shown(game, "Position"));
        assertEquals(List.of("Mode: Stack", "Mode: Replace", "Mode: Stack"), shown(game, "Mode"));
        // 1234 ms shows as 1.2 s, and whole seconds drop the decimal. The cycle is 1, 2, 2.5, 3, 4
        // s, and 1234 restarts it at 1 s.
        assertEquals(List.of("Duration: 1.2 s", "Duration: 1 s", "Duration: 2 s", "Duration: 2.5 s", "Duration: 3 s",
                "Duration: 4 s", "Duration: 1 s"), shown(game, "Duration"));
        // The cap cycles 1 to 5, and 9 restarts it at 1.
        assertEquals(List.of("Max Shown: 9", "Max Shown: 1", "Max Shown: 2", "Max Shown: 3", "Max Shown: 4",
                "Max Shown: 5", "Max Shown: 1"), shown(game, "Max Shown"));
    }

    @Test
    void thePreviewFollowsTheShownParts() throws Exception {
        Game game = Game.run(null, OPEN, "wait 100", "show", click(1), "show", click(2), "show", click(1), "show");
        // The clicks turn Show Distance off, Show Damage off, then Show Distance back on, and the
        // preview drops and regains each part in step.
        assertEquals(List.of("SamplePlayer hit you from 3.5 blocks for 4.0 damage", "SamplePlayer hit you for 4.0 damage",
                "SamplePlayer hit you", "SamplePlayer hit you from 3.5 blocks"), shown(game, "SamplePlayer"));
    }
}
