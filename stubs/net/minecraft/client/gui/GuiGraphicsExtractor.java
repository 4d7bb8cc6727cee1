// Stand-in for the game's GUI drawing (not shipped): prints each text with its position, its ARGB
// colour and the RGB colour of each coloured part, or prints nothing for a frame drawn silently.
package net.minecraft.client.gui;

import java.io.PrintStream;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final PrintStream out;

    public GuiGraphicsExtractor(PrintStream out) {
        this.out = out;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (out == null) return;
        StringBuilder colored = new StringBuilder();
        text.visit((part, style) -> {
            if (style.color() != null) colored.append(String.format(" %s=#%06X", part, style.color().value()));
        });
        out.printf("text x=%d y=%d argb=#%08X \"%s\"%s%n", x, y, color, text.getString(), colored);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }
}
