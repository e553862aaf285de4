/*
 * Tests how Settings reads and writes its properties file in a temporary folder. Building a
 * TestGame resets Settings and reloads it, which writes a commented default file when none exists,
 * so each test starts from defaults. reload then replaces the file's text and rereads it.
 */
package dev.brilemex.damagenumbers;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    /**
     * JVM system property that, when it names a valid anchor, takes precedence over start_at in
     * the file.
     */
    static final String PROPERTY = "brilemex_damagenumbers.start_at";
    static final String KEYS = "enabled only_mine scale ending height display heart_limit heart_spin burst_style"
            + " hit_flash start_at heart_number duration healing players self through_walls distance";

    @TempDir
    Path dir;

    Path file() {
        return dir.resolve("config/brilemex_damagenumbers.properties");
    }

    String read() throws Exception {
        return Files.readString(file());
    }

    void reload(String text) throws Exception {
        Files.writeString(file(), text);
        Settings.reloadForTest(dir);
    }

    @Test
    void missingFileIsWrittenWithComments() throws Exception {
        new TestGame(dir);
        List<String> lines = Files.readAllLines(file());
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("# ")) continue;
            // every key has its comment right above it
            assertTrue(lines.get(i - 1).startsWith("# "), line);
            keys.append(keys.length() == 0 ? "" : " ").append(line, 0, line.indexOf('='));
        }
        assertEquals(KEYS, keys.toString());
        assertTrue(lines.contains("scale=1.0") && lines.contains("start_at=auto") && lines.contains("distance=32"));
    }

    @Test
    void readBackWithClampsAndFallbacks() throws Exception {
        new TestGame(dir);
        // Out-of-range numbers clamp: scale 9 to SCALE_MAX, distance 2 up to 4, heart_limit 35
        // down to 20, height -5 to HEIGHT_MIN; display is trimmed and matched case-insensitively.
        String text = "enabled=yes\nscale=9\ndistance=2\nheart_limit=35\nheight=-5\nshatter=false\n"
                + "display= Hearts_Row \n";
        reload(text);
        assertFalse(Settings.enabled);
        assertEquals(Settings.SCALE_MAX, Settings.scale);
        assertEquals(4, Settings.distance);
        assertEquals(20, Settings.heartLimit);
        assertEquals(Settings.HEIGHT_MIN, Settings.height);
        assertEquals(Settings.Ending.FADE, Settings.ending);
        assertEquals(Settings.Display.HEARTS_ROW, Settings.display);
        // an existing file is read, never rewritten
        assertEquals(text, read());

        // scale=big and display=bogus still give the values the reload before set, and
        // heart_limit=12.6 rounds to 13.
        reload("scale=big\ndisplay=bogus\nending=bogus\nshatter=false\nheart_limit=12.6\n");
        assertEquals(Settings.SCALE_MAX, Settings.scale);
        assertEquals(Settings.Display.HEARTS_ROW, Settings.display);
        assertEquals(Settings.Ending.FADE, Settings.ending);
        assertEquals(13, Settings.heartLimit);
        assertFalse(Settings.enabled);

        reload("ending=Vanish \nshatter=false\n");
        assertEquals(Settings.Ending.VANISH, Settings.ending);
    }

    @Test
    void startAtPropertyWinsOverTheFile() throws Exception {
        new TestGame(dir);
        try {
            // A valid property, even padded with spaces, beats start_at=face from the file; once
            // it is cleared or bogus, the file's value applies again.
            System.setProperty(PROPERTY, "chest");
            reload("start_at=face\n");
            assertEquals(Settings.Anchor.CHEST, Settings.anchor);
            System.clearProperty(PROPERTY);
            Settings.reloadForTest(dir);
            assertEquals(Settings.Anchor.FACE, Settings.anchor);
            // hi_placement is also read into the anchor, case-insensitively, and the anchor stays
            // ABOVE_HI_BARS when a bogus start_at sits beside it.
            reload("hi_placement=Above\n");
            assertEquals(Settings.Anchor.ABOVE_HI_BARS, Settings.anchor);
            reload("hi_placement=above\nstart_at=bogus\n");
            assertEquals(Settings.Anchor.ABOVE_HI_BARS, Settings.anchor);
            System.setProperty(PROPERTY, " chest ");
            reload("start_at=face\n");
            assertEquals(Settings.Anchor.CHEST, Settings.anchor);
            System.setProperty(PROPERTY, "bogus");
            reload("start_at=face\ndistance=16\n");
            assertEquals(Settings.Anchor.FACE, Settings.anchor);
            assertEquals(16, Settings.distance);
        } finally {
            System.clearProperty(PROPERTY);
        }
    }

    @Test
    void saveWritesChangesAndResetLeavesTheFile() throws Exception {
        new TestGame(dir);
        String defaults = read();
        // save writes the current static fields, so values set in code reach the file without a
        // reload.
        Settings.scale = 2.5F;
        Settings.display = Settings.Display.HEARTS_BURST;
        Settings.save();
        // Keys appear as key=value between newlines, with the float as 2.5 and the enum name
        // lower-cased.
        assertTrue(read().contains("\nscale=2.5\n") && read().contains("\ndisplay=hearts_burst\n"));

        // every key read away from its default
        reload("enabled=false\nonly_mine=true\nscale=2.0\nending=fade\nheight=1.0\ndisplay=hearts_row\n"
                + "heart_limit=5\nheart_spin=false\nburst_style=break\nhit_flash=false\nstart_at=face\n"
                + "heart_number=true\nduration=2.0\nhealing=false\nplayers=false\nself=true\n"
                + "through_walls=true\ndistance=64\n");
        // With all keys read off their defaults, no non-comment line of the saved file may equal a
        // line of the default file.
        Settings.save();
        String changed = read();
        for (String line : changed.split("\n")) {
            if (!line.startsWith("#")) assertFalse(defaults.contains("\n" + line + "\n"), line);
        }

        // reset changes only memory; the file stays until the next save, which then matches the
        // first defaults exactly.
        Settings.reset();
        assertEquals(changed, read());
        Settings.save();
        assertEquals(defaults, read());
    }
}
