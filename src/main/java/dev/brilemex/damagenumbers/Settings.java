/*
 * Holds the mod's options as static fields that the rest of the code reads directly. load fills
 * them once from a properties file under the game directory, and save writes them back. load reads
 * the file if it exists, parses each key with the field's current value as fallback, and clamps
 * numbers to the MIN/MAX constants. When no file exists, load writes one listing every key with a
 * comment. reset restores the defaults in memory only, and each small enum cycles through its
 * values with next.
 */
package dev.brilemex.damagenumbers;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

/**
 * What the mod shows, read from {@code config/brilemex_damagenumbers.properties} and editable there.
 */
final class Settings {

    /** When {@code false} every number is off. */
    static boolean enabled = true;

    /** The player's own hits only, everyone else's stay quiet. */
    static boolean onlyMine = false;

    /** Multiplies how big the numbers are drawn. */
    static float scale = 1.0F;

    /** How a number leaves. */
    enum Ending {
        SHATTER, FADE, VANISH;

        /**
         * Steps to the following constant and wraps from the last back to the first, so VANISH
         * (ordinal 2) gives (2 + 1) % 3 = 0, SHATTER.
         */
        Ending next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * load always reassigns this from the shatter and ending keys, so this starting value only
     * matters before load runs.
     */
    static Ending ending = Ending.SHATTER;

    /**
     * What appears over the mob. NUMBERS is the classic float of digits. HEARTS_ROW lines up hearts
     * of the hit, with half hearts for the leftover half. HEARTS_BURST flies the same hearts off the
     * mob instead.
     */
    enum Display {
        NUMBERS, HEARTS_ROW, HEARTS_BURST;

        /**
         * Same cycle as Ending.next: HEARTS_BURST wraps back to NUMBERS.
         */
        Display next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    static Display display = Display.NUMBERS;

    /** How many hearts may appear at once; more than that and the count becomes a number with a single heart. */
    static int heartLimit = 10;

    /** Whether a bursting heart spins as it flies. */
    static boolean heartSpin = true;

    /** HEARTS_BURST only: how the hearts fly. */
    enum BurstStyle {
        FOUNTAIN, FLOAT, BREAK;

        /**
         * Wraps from BREAK back to FOUNTAIN.
         */
        BurstStyle next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    static BurstStyle burstStyle = BurstStyle.FOUNTAIN;

    /** The white flash the HUD gives a hit heart, shown on the floating hearts as well. */
    static boolean hitFlash = true;

    /**
     * Where a number starts. AUTO starts above the head, or at the face under Health Indicators'
     * bars when that mod is installed.
     */
    enum Anchor {
        AUTO, ABOVE_HEAD, FACE, CHEST, ABOVE_HI_BARS;

        /**
         * Five constants, so ABOVE_HI_BARS (ordinal 4) gives (4 + 1) % 5 = 0, AUTO.
         */
        Anchor next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * Also reassigned on every load, from hi_placement, then start_at, then the system property.
     */
    static Anchor anchor = Anchor.AUTO;

    /** Hearts: the damage number next to them too. */
    static boolean heartNumber = false;

    /** Extra blocks above the usual spot over the mob: positive raises the numbers, negative lowers them. */
    static float height = 0.0F;

    /** How long a number stays, times the usual. */
    static float duration = 1.0F;

    /** Green numbers when something heals. */
    static boolean healing = true;

    /** Numbers over other players too. */
    static boolean players = true;

    /** Numbers over yourself, seen in third person. */
    static boolean self = false;

    /** Numbers for mobs you can not see behind walls. */
    static boolean throughWalls = false;

    /** Farthest distance, in blocks, where numbers still show. */
    static int distance = 32;

    /**
     * These bounds clamp the values load reads and span the settings screen's sliders; the distance
     * and heart-limit bounds also appear in the comments write puts in the file, while the scale,
     * height and duration ranges there are fixed text.
     */
    static final float SCALE_MIN = 0.25F;
    static final float SCALE_MAX = 4.0F;
    static final int DISTANCE_MIN = 4;
    static final int DISTANCE_MAX = 128;
    static final float HEIGHT_MIN = -1.0F;
    static final float HEIGHT_MAX = 3.0F;
    static final float DURATION_MIN = 0.25F;
    static final float DURATION_MAX = 4.0F;
    static final int HEART_LIMIT_MAX = 20;

    /**
     * Makes load run once; reloadForTest clears it to force another read.
     */
    private static boolean loaded;
    /**
     * Stays null until load has run, so save has nowhere to write before then.
     */
    private static Path file;

    private Settings() {
    }

    static void load(Path gameDir) {
        if (loaded) {
            return;
        }
        loaded = true;
        file = gameDir.resolve("config").resolve("brilemex_damagenumbers.properties");

        // When the file is missing or unreadable the properties stay empty, and every lookup below
        // falls back to the field's current value.
        Properties props = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(reader);
            } catch (IOException | IllegalArgumentException e) {
                DamageNumbers.LOG.warn("could not read {}, using the defaults", file, e);
            }
        }

        enabled = flag(props, "enabled", enabled);
        onlyMine = flag(props, "only_mine", onlyMine);
        scale = clamp(number(props, "scale", scale), SCALE_MIN, SCALE_MAX);
        // A missing shatter key counts as true and gives SHATTER, while shatter=false gives FADE;
        // a valid ending key below replaces either.
        ending = flag(props, "shatter", true) ? Ending.SHATTER : Ending.FADE;
        String endingName = props.getProperty("ending");
        if (endingName != null) {
            try {
                // Trimming and upper-casing with Locale.ROOT lets "vanish " in the file match
                // VANISH whatever the system locale.
                ending = Ending.valueOf(endingName.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // a mistyped value keeps what was decided above
            }
        }
        height = clamp(number(props, "height", height), HEIGHT_MIN, HEIGHT_MAX);
        String displayName = props.getProperty("display");
        if (displayName != null) {
            try {
                display = Display.valueOf(displayName.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // a mistyped value keeps the current one
            }
        }
        // Read as a float, clamped to 0..HEART_LIMIT_MAX, then rounded: "12.6" becomes 13, "35"
        // becomes 20, "-3" becomes 0.
        heartLimit = Math.round(clamp(number(props, "heart_limit", heartLimit), 0, HEART_LIMIT_MAX));
        heartSpin = flag(props, "heart_spin", heartSpin);
        String burstName = props.getProperty("burst_style");
        if (burstName != null) {
            try {
                burstStyle = BurstStyle.valueOf(burstName.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
            }
        }
        hitFlash = flag(props, "hit_flash", hitFlash);
        // The empty default makes a missing hi_placement give AUTO; only "above", in any case,
        // selects ABOVE_HI_BARS.
        anchor = "above".equalsIgnoreCase(props.getProperty("hi_placement", "").trim())
                ? Anchor.ABOVE_HI_BARS : Anchor.AUTO;
        String anchorName = props.getProperty("start_at");
        if (anchorName != null) {
            try {
                anchor = Anchor.valueOf(anchorName.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // a mistyped value keeps what was decided above
            }
        }
        // A JVM system property naming a start wins over both file keys because it is applied last.
        if (System.getProperty("brilemex_damagenumbers.start_at") != null) {
            try {
                anchor = Anchor.valueOf(System.getProperty("brilemex_damagenumbers.start_at").trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // a mistyped value keeps what the file decided
            }
        }
        heartNumber = flag(props, "heart_number", heartNumber);
        duration = clamp(number(props, "duration", duration), DURATION_MIN, DURATION_MAX);
        healing = flag(props, "healing", healing);
        players = flag(props, "players", players);
        self = flag(props, "self", self);
        throughWalls = flag(props, "through_walls", throughWalls);
        // Clamped before rounding, so "200" gives 128 and "2" gives 4.
        distance = Math.round(clamp(number(props, "distance", distance), DISTANCE_MIN, DISTANCE_MAX));

        // An existing file is never rewritten here, so lines a user added survive loading; a
        // missing file gets the full commented template built from the values just computed.
        if (!Files.exists(file)) {
            write(file); // leave a documented file behind for people to edit
        }
    }

    /** Back to the defaults. The file on disk is not touched. */
    static void reset() {
        // These match the field initialisers above, so a reset and a fresh start agree.
        enabled = true;
        onlyMine = false;
        scale = 1.0F;
        ending = Ending.SHATTER;
        height = 0.0F;
        duration = 1.0F;
        display = Display.NUMBERS;
        heartLimit = 10;
        heartSpin = true;
        burstStyle = BurstStyle.FOUNTAIN;
        hitFlash = true;
        anchor = Anchor.AUTO;
        heartNumber = false;
        healing = true;
        players = true;
        self = false;
        throughWalls = false;
        distance = 32;
    }

    /** Loads again from the given directory, even if already loaded. For the tests. */
    static void reloadForTest(Path gameDir) {
        // Without clearing the flag, load would return at once and keep the earlier values.
        loaded = false;
        load(gameDir);
    }

    /** Writes the current values to the file, once one is known. */
    static void save() {
        if (file != null) {
            write(file);
        }
    }

    private static void write(Path file) {
        try {
            // Creates the config directory first, since opening the writer needs the parent
            // directory to exist.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                // Every key written here is one load reads; shatter and hi_placement are not
                // written, so a saved file carries those choices only through ending and start_at.
                writer.write("# Damage Numbers\n");
                writer.write("# false turns every number off (also /damagenumbers off, or the "
                        + "Toggle damage numbers key in Controls)\n");
                writer.write("enabled=" + enabled + "\n");
                writer.write("# true shows only the damage you deal\n");
                writer.write("only_mine=" + onlyMine + "\n");
                writer.write("# size of the numbers (0.25 to 4)\n");
                writer.write("scale=" + scale + "\n");
                writer.write("# how numbers leave: shatter (break into pieces), fade, or vanish\n");
                // Enum names go out lower-case, and load upper-cases them on the way back.
                writer.write("ending=" + ending.name().toLowerCase(Locale.ROOT) + "\n");
                writer.write("# blocks above the usual spot over the mob (-1 to 3)\n");
                writer.write("height=" + height + "\n");
                writer.write("# numbers, hearts_row (half hearts too) or hearts_burst (hearts fly off the mob)\n");
                writer.write("display=" + display.name().toLowerCase(Locale.ROOT) + "\n");
                writer.write("# hearts: past this many, the count and one heart instead (0 = every heart, up to "
                        + HEART_LIMIT_MAX + ")\n");
                writer.write("heart_limit=" + heartLimit + "\n");
                writer.write("# hearts_burst: the hearts spin as they fly\n");
                writer.write("heart_spin=" + heartSpin + "\n");
                writer.write("# hearts_burst: fountain, float or break\n");
                writer.write("burst_style=" + burstStyle.name().toLowerCase(Locale.ROOT) + "\n");
                writer.write("# hearts flash white for a moment when hit, like the HUD\n");
                writer.write("hit_flash=" + hitFlash + "\n");
                writer.write("# where numbers start: auto (above the head; at the face, under Health Indicators' "
                        + "bars, when it is installed), above_head, face, chest or above_hi_bars (above Health "
                        + "Indicators' bars)\n");
                writer.write("start_at=" + anchor.name().toLowerCase(Locale.ROOT) + "\n");
                writer.write("# hearts: the damage number next to them too\n");
                writer.write("heart_number=" + heartNumber + "\n");
                writer.write("# how long numbers stay, times the usual (0.25 to 4)\n");
                writer.write("duration=" + duration + "\n");
                writer.write("# green numbers when something heals\n");
                writer.write("healing=" + healing + "\n");
                writer.write("# numbers over other players\n");
                writer.write("players=" + players + "\n");
                writer.write("# numbers over yourself, seen in third person\n");
                writer.write("self=" + self + "\n");
                writer.write("# numbers for mobs you cannot see behind walls\n");
                writer.write("through_walls=" + throughWalls + "\n");
                writer.write("# farthest distance, in blocks (" + DISTANCE_MIN + " to " + DISTANCE_MAX + ")\n");
                writer.write("distance=" + distance + "\n");
            }
        } catch (IOException e) {
            // A failed write is only logged; the values in memory stay as they are.
            DamageNumbers.LOG.warn("could not write {}", file, e);
        }
    }

    private static float number(Properties properties, String key, float fallback) {
        try {
            // A missing key parses the fallback's own text and so returns the fallback; text such
            // as "big" throws and also yields the fallback.
            return Float.parseFloat(properties.getProperty(key, Float.toString(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean flag(Properties properties, String key, boolean fallback) {
        String v = properties.getProperty(key);
        // Boolean.parseBoolean accepts only "true", ignoring case, so "yes" or "1" read as false,
        // while a missing key keeps the fallback.
        return v == null ? fallback : Boolean.parseBoolean(v.trim());
    }

    private static float clamp(float v, float min, float max) {
        // Pins v into [min, max]: clamp(5, 0.25, 4) is 4 and clamp(0.1, 0.25, 4) is 0.25.
        return Math.max(min, Math.min(max, v));
    }

}
