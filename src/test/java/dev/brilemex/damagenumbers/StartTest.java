package dev.brilemex.damagenumbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A player's session under one loader, run by the game's start from the mod's own metadata. */
abstract class StartTest {
    abstract String loader();

    /** The input that opens the settings from the loader's mod list. */
    abstract String modList();

    /** Runs the start on the input and returns what it printed, standard output and log together. */
    static String run(String loader, Path dir, String input) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        try (PrintStream capture = new PrintStream(shown, true, StandardCharsets.UTF_8)) {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(capture);
            System.setErr(capture);
            Main.main(new String[] {loader, dir.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        return shown.toString(StandardCharsets.UTF_8);
    }

    @Test
    void hitCommandKeyAndModList(@TempDir Path dir) throws Exception {
        String shown = run(loader(), dir, """
                spawn husk 0 0 5 20
                tick 5
                hurt 2 6 player_attack by 1
                tick 3
                shot hit
                /damagenumbers
                screen
                tick 1
                key key.keyboard.escape
                bind key.brilemex_damagenumbers.toggle key.keyboard.k
                key key.keyboard.k
                tick 1
                """ + modList());

        // The husk straight ahead gets a white number in the middle of the screen.
        BufferedImage hit = ImageIO.read(dir.resolve("screenshots/hit.png").toFile());
        int white = 0;
        for (int y = 0; y < hit.getHeight(); y++) {
            for (int x = 0; x < hit.getWidth(); x++) {
                if (hit.getRGB(x, y) == DamageNumbers.WHITE) {
                    white++;
                    assertTrue(Math.abs(x - hit.getWidth() / 2) < 20, "white at x " + x);
                }
            }
        }
        assertTrue(white > 10);
        // The command opens the settings only on the next tick; the key turns the numbers off.
        assertTrue(shown.indexOf("[screen] none") < shown.indexOf("[screen] ConfigScreen"), shown);
        assertTrue(shown.contains("[action bar] Damage numbers off"), shown);
        assertTrue(Files.readAllLines(dir.resolve("config/brilemex_damagenumbers.properties")).contains("enabled=false"));
        assertEquals("[screen] ConfigScreen: Damage Numbers", shown.lines().filter(l -> l.startsWith("[screen]"))
                .reduce((a, b) -> b).orElse(""), shown);
    }
}
