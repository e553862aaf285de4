/*
 * Checks PixelFont's layout: widths from glyph widths plus 1-column gaps, text centred on the
 * origin, characters without a glyph skipped, and a distinct non-empty glyph for each supported
 * character.
 */
package dev.brilemex.damagenumbers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PixelFontTest {
    @Test
    void textIsCentredAndSpaced() {
        // Digits are 3 wide with a 1-column gap, so "12" is 3+1+3=7; "3.5"=9 and "7!"=5 make '.'
        // and '!' 1 wide.
        assertEquals(7, PixelFont.width("12"));
        assertEquals(9, PixelFont.width("3.5"));
        assertEquals(5, PixelFont.width("7!"));
        assertEquals(7, PixelFont.width("x3"));
        assertEquals(0, PixelFont.width(""));
        assertTrue(PixelFont.layout("").isEmpty());
        // characters without a glyph take no room
        assertEquals(PixelFont.width("12"), PixelFont.width("1 2"));
        assertEquals(PixelFont.layout("12"), PixelFont.layout("1 2"));

        for (String text : List.of("12", "3.5", "+8", "x40")) {
            float half = PixelFont.width(text) / 2;
            float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
            for (PixelFont.Pixel p : PixelFont.layout(text)) {
                assertTrue(p.row() >= 0 && p.row() <= 4, text);
                // Row 0 sits at y -2.5 and row 4 at 1.5, so the five unit-high rows span -2.5 to
                // 2.5.
                assertEquals(p.row() - 2.5F, p.y(), text);
                left = Math.min(left, p.x());
                right = Math.max(right, p.x() + 1);
            }
            // With x + 1 as each pixel's right edge, the text must run exactly from -width/2 to
            // width/2.
            assertEquals(-half, left, text);
            assertEquals(half, right, text);
        }
    }

    @Test
    void everyGlyphIsDistinct() {
        Set<List<PixelFont.Pixel>> seen = new HashSet<>();
        for (char c : "0123456789.+!x".toCharArray()) {
            List<PixelFont.Pixel> pixels = PixelFont.layout(String.valueOf(c));
            assertFalse(pixels.isEmpty(), "" + c);
            assertTrue(seen.add(pixels), "" + c);
        }
        // "8" lights its full 3x5 box but the two holes
        assertEquals(13, PixelFont.layout("8").size());
    }
}
