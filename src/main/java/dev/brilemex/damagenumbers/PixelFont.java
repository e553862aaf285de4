/*
 * A tiny bitmap font for the floating numbers. Each glyph is five pixel rows high and one layout
 * unit per pixel: digits, x and + are three wide, the dot and ! one wide. layout turns a text into
 * the list of lit pixels, with the whole text centred on (0, 0), and width gives the text's width
 * in the same units, one unit of spacing between neighbouring glyphs included. Characters without
 * a glyph are skipped by both, so the two always agree.
 */
package dev.brilemex.damagenumbers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out damage texts such as "12", "3.5", "+2", "7!" or "x3" as pixel blocks.
 */
final class PixelFont {
    /**
     * One lit pixel: its top-left corner in layout units, and its glyph row, 0 at the top to 4 at
     * the bottom.
     */
    record Pixel(float x, float y, int row) {}

    private static final int ROWS = 5;

    /** The characters with a glyph; each one's index picks its entry in GLYPHS. */
    private static final String CHARS = "0123456789.+!x";

    /** Five rows per glyph, top first, separated by '/'; '#' is a lit pixel. */
    private static final String[] GLYPHS = {
            "###/#.#/#.#/#.#/###", // 0
            ".#./##./.#./.#./###", // 1
            "###/..#/###/#../###", // 2
            "###/..#/.##/..#/###", // 3
            "#.#/#.#/###/..#/..#", // 4
            "###/#../###/..#/###", // 5
            "###/#../###/#.#/###", // 6
            "###/..#/..#/.#./.#.", // 7
            "###/#.#/###/#.#/###", // 8
            "###/#.#/###/..#/###", // 9
            "././././#", // .
            ".../.#./###/.#./...", // +
            "#/#/#/./#", // !
            ".../.../#.#/.#./#.#", // x, lowercase so it sits low beside the number
    };

    /** GLYPHS split into their rows once, e.g. ROWS_OF[1][4] is "###". */
    private static final String[][] ROWS_OF = new String[GLYPHS.length][];

    static {
        for (int i = 0; i < GLYPHS.length; i++) {
            ROWS_OF[i] = GLYPHS[i].split("/");
        }
    }

    private PixelFont() {}

    /**
     * The lit pixels of {@code text}, centred on (0, 0): x spans -width/2 .. width/2 and the rows
     * span y = -2.5 .. 2.5, so row r starts at y = r - 2.5.
     */
    static List<Pixel> layout(String text) {
        List<Pixel> out = new ArrayList<>();
        // The pen starts at the left edge; "12" is 7 wide, so its first glyph starts at -3.5.
        float pen = -width(text) / 2f;
        for (int i = 0; i < text.length(); i++) {
            String[] rows = glyph(text.charAt(i));
            if (rows == null) continue; // no glyph, no pixels and no advance
            for (int r = 0; r < ROWS; r++) {
                for (int c = 0; c < rows[r].length(); c++) {
                    if (rows[r].charAt(c) == '#') {
                        out.add(new Pixel(pen + c, r - ROWS / 2f, r));
                    }
                }
            }
            // One unit of spacing after each glyph; the last one's is never used.
            pen += rows[0].length() + 1;
        }
        return out;
    }

    /**
     * The glyph widths plus one unit between neighbours, e.g. 3 + 1 + 1 + 1 + 3 = 9 for "3.5";
     * 0 for an empty text.
     */
    static float width(String text) {
        int w = 0;
        int glyphs = 0;
        for (int i = 0; i < text.length(); i++) {
            String[] rows = glyph(text.charAt(i));
            if (rows == null) continue;
            w += rows[0].length();
            glyphs++;
        }
        return glyphs == 0 ? 0f : w + glyphs - 1;
    }

    /** The rows of {@code c}'s glyph, or null when the font has none. */
    private static String[] glyph(char c) {
        int i = CHARS.indexOf(c);
        return i < 0 ? null : ROWS_OF[i];
    }
}
