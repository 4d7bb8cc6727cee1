/*
 * Builds the settings screen as a centered column of buttons, one per shown option of the shared
 * ModConfig, plus a Done button and a live preview line. Each button handler flips or cycles its
 * field, saves the config to disk and calls init() again, which clears and recreates every widget
 * so the labels show the new values. extractRenderState draws the widgets and then, below them, a
 * sample message chosen by the distance and damage flags. Leaving by Done or by Escape both pass
 * through onClose, which saves once more.
 */
package com.brabezo.attackerid.config;

import com.brabezo.attackerid.AttackerIdClient;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {
    private static final int BTN_WIDTH = 300;
    private static final int BTN_HEIGHT = 20;
    private static final int BTN_GAP = 2;
    private static final int BTN_STEP = BTN_HEIGHT + BTN_GAP;
    private static final int DONE_GAP = 8;
    /**
     * Row count assumed when centering: ten steps of 22 px give a 220 px block, one step more than
     * the nine buttons occupy.
     */
    private static final int ROWS = 10;
    private static int step(int i) { return i * BTN_STEP; }

    /**
     * Top of the button column, computed in init() and reused by extractRenderState to place the
     * preview.
     */
    private int buttonsStartY;

    private static final String[] POSITIONS = {"TOP_CENTER", "TOP_RIGHT", "BOTTOM_RIGHT"};
    private static final int[] DURATIONS_MS = {1000, 2000, 2500, 3000, 4000};
    private static final int[] MAX_COUNTS = {1, 2, 3, 4, 5};

    public ConfigScreen() {
        super(Component.translatable("title.attackerid.config"));
    }

    @Override
    protected void init() {
        super.init();
        // init() is re-entered from every button handler, so the old widgets must be removed first
        // or each click would stack another full set of buttons.
        clearWidgets();
        ModConfig cfg = AttackerIdClient.CONFIG;
        int centerX = this.width / 2;
        int bx = centerX - BTN_WIDTH / 2;
        // Centers the block but never above y = 4; e.g. height 240 gives (240 - 220) / 2 = 10,
        // while height 200 gives -10 and is raised to 4.
        buttonsStartY = Math.max(4, (this.height - ROWS * BTN_STEP) / 2);
        int by = buttonsStartY;

        Component title = Component.translatable("title.attackerid.config");
        int titleWidth = this.getFont().width(title);
        // The title sits at a fixed y of 15 with a height of 9, independent of buttonsStartY.
        StringWidget titleWidget = new StringWidget((this.width - titleWidth) / 2, 15, titleWidth, 9, title, this.getFont());
        this.addRenderableWidget(titleWidget);

        addRenderableWidget(Button.builder(
                toggleLabel("option.attackerid.enabled", cfg.enabled),
                b -> { cfg.enabled = !cfg.enabled; cfg.save(); init(); })
                .bounds(bx, by + step(0), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                toggleLabel("option.attackerid.show_distance", cfg.showDistance),
                b -> { cfg.showDistance = !cfg.showDistance; cfg.save(); init(); })
                .bounds(bx, by + step(1), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                toggleLabel("option.attackerid.show_damage", cfg.showDamage),
                b -> { cfg.showDamage = !cfg.showDamage; cfg.save(); init(); })
                .bounds(bx, by + step(2), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                valueLabel("option.attackerid.position", positionKey(cfg.hudPosition)),
                b -> { cfg.hudPosition = cycle(cfg.hudPosition, POSITIONS); cfg.save(); init(); })
                .bounds(bx, by + step(3), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                valueLabel("option.attackerid.mode", cfg.replaceMode
                        ? "option.attackerid.mode.replace" : "option.attackerid.mode.stack"),
                b -> { cfg.replaceMode = !cfg.replaceMode; cfg.save(); init(); })
                .bounds(bx, by + step(4), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                durationLabel("option.attackerid.duration", cfg.durationMs),
                b -> { cfg.durationMs = cycleValue(cfg.durationMs, DURATIONS_MS); cfg.save(); init(); })
                .bounds(bx, by + step(5), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                valueLabel("option.attackerid.max_shown", String.valueOf(cfg.maxNotifications)),
                b -> { cfg.maxNotifications = cycleValue(cfg.maxNotifications, MAX_COUNTS); cfg.save(); init(); })
                .bounds(bx, by + step(6), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                toggleLabel("option.attackerid.sound", cfg.playSound),
                b -> { cfg.playSound = !cfg.playSound; cfg.save(); init(); })
                .bounds(bx, by + step(7), BTN_WIDTH, BTN_HEIGHT).build());

        addRenderableWidget(Button.builder(
                Component.translatable("option.attackerid.done"),
                b -> { cfg.save(); onClose(); })
                .bounds(bx, by + step(8) + DONE_GAP, BTN_WIDTH, BTN_HEIGHT).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mx, int my, float delta) {
        super.extractRenderState(graphics, mx, my, delta);
        // The preview goes 18 px under the Done button but never lower than 36 px above the
        // bottom; e.g. buttonsStartY 10 gives 10 + 176 + 8 + 20 + 18 = 232, which a 240 px screen
        // clamps to 204.
        int previewY = Math.min(buttonsStartY + step(8) + DONE_GAP + BTN_HEIGHT + 18, this.height - 36);
        graphics.centeredText(this.getFont(),
                Component.translatable("option.attackerid.preview_title"),
                this.width / 2, previewY, 0xFFAAAAAA);
        // Both colors are ARGB with full alpha: gray for the heading, yellow for the sample line.
        graphics.centeredText(this.getFont(), getPreviewMessage(), this.width / 2, previewY + 10, 0xFFFFFF55);
    }

    /**
     * Picks one of four translation keys from the two flags and fills it with fixed sample name,
     * distance and damage strings.
     */
    private Component getPreviewMessage() {
        ModConfig cfg = AttackerIdClient.CONFIG;
        if (cfg.showDistance && cfg.showDamage) {
            return Component.translatable("text.attackerid.attacked_full", "SamplePlayer", "3.5", "4.0");
        } else if (cfg.showDistance) {
            return Component.translatable("text.attackerid.attacked_distance", "SamplePlayer", "3.5");
        } else if (cfg.showDamage) {
            return Component.translatable("text.attackerid.attacked_damage", "SamplePlayer", "4.0");
        } else {
            return Component.translatable("text.attackerid.attacked_simple", "SamplePlayer");
        }
    }

    @Override
    public void onClose() {
        // Saving here also covers leaving by Escape, which reaches onClose without going through
        // the Done handler.
        AttackerIdClient.CONFIG.save();
        super.onClose();
    }

    /**
     * e.g. TOP_RIGHT becomes option.attackerid.position.top_right.
     */
    private static String positionKey(String pos) {
        return "option.attackerid.position." + pos.toLowerCase();
    }

    private static Component durationLabel(String key, int ms) {
        String sec = formatSeconds(ms);
        return Component.translatable(key).append(": " + sec + " ")
                .append(Component.translatable("option.attackerid.duration.seconds"));
    }

    /**
     * Whole seconds print without a decimal, others with one: 2000 gives "2", 2500 gives "2.5".
     */
    private static String formatSeconds(int ms) {
        double s = ms / 1000.0;
        return (s == Math.floor(s)) ? String.valueOf((int) s) : String.format("%.1f", s);
    }

    private static Component toggleLabel(String key, boolean value) {
        String state = value ? "option.attackerid.on" : "option.attackerid.off";
        return Component.translatable(key).append(": ").append(Component.translatable(state));
    }

    private static Component valueLabel(String key, String valueKey) {
        return Component.translatable(key).append(": ").append(Component.translatable(valueKey));
    }

    /**
     * Advances to the next name in order, e.g. TOP_RIGHT goes to BOTTOM_RIGHT, and BOTTOM_RIGHT
     * wraps to TOP_CENTER.
     */
    private static String cycle(String current, String[] values) {
        int idx = Arrays.asList(values).indexOf(current);
        // An unknown value gives index -1, so (-1 + 1) % length restarts at the first entry.
        return values[(idx + 1) % values.length];
    }

    private static int cycleValue(int current, int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) return values[(i + 1) % values.length];
        }
        // A value outside the list, such as a hand-edited 1500, restarts at the first entry.
        return values[0];
    }
}
