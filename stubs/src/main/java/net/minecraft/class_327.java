// Stand-in for Minecraft's TextRenderer: measures with a fixed advance of 6 px per character and wraps by words.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int ADVANCE = 6;

    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth(String) */
    public int method_1727(String text) {
        // Every character counts as 6 px in this stub, unlike Minecraft, whose font gives each
        // glyph its own width (bold adds one more pixel). Widths, trims and wraps here can
        // therefore differ from the game's.
        return text == null ? 0 : text.length() * ADVANCE;
    }

    /** getWidth(StringVisitable) */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** trimToWidth */
    public String method_27523(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / ADVANCE);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** wrapLines: breaks the styled text into lines no wider than maxWidth, at spaces where it can. */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / ADVANCE);
        List<class_5481> lines = new ArrayList<>();
        List<class_2561.Run> line = new ArrayList<>();
        int lineChars = 0;
        for (class_2561.Run run : text.runs(class_2583.field_24360)) {
            String rest = run.text();
            while (!rest.isEmpty()) {
                int newline = rest.indexOf('\n');
                String piece = newline >= 0 ? rest.substring(0, newline) : rest;
                int room = maxChars - lineChars;
                if (piece.length() <= room) {
                    line.add(new class_2561.Run(piece, run.style()));
                    lineChars += piece.length();
                    rest = newline >= 0 ? rest.substring(newline + 1) : "";
                    if (newline >= 0) {
                        lines.add(ordered(line));
                        line = new ArrayList<>();
                        lineChars = 0;
                    }
                    continue;
                }
                int cut = piece.lastIndexOf(' ', room);
                if (cut <= 0 && lineChars > 0) {
                    lines.add(ordered(line));
                    line = new ArrayList<>();
                    lineChars = 0;
                    rest = rest.stripLeading();
                    continue;
                }
                if (cut <= 0) cut = room;
                line.add(new class_2561.Run(piece.substring(0, cut), run.style()));
                lines.add(ordered(line));
                line = new ArrayList<>();
                lineChars = 0;
                rest = rest.substring(cut).stripLeading();
            }
        }
        if (!line.isEmpty()) lines.add(ordered(line));
        return lines;
    }

    private static class_5481 ordered(List<class_2561.Run> runs) {
        List<class_2561.Run> copy = List.copyOf(runs);
        return () -> copy;
    }
}
