/*
 * Tests the config screen by opening it in a test game rooted in a temporary directory, reading
 * its widgets by child index and clicking them at computed points, then checking both the static
 * Settings fields and the properties file under config. The command and the toggle key are driven
 * through the client's command connection and the game's tick loop. out captures what the game
 * prints, so the action-bar message can be checked too.
 */
package dev.brilemex.damagenumbers;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigScreenTest {
    @TempDir
    Path dir;

    /**
     * Reads the whole saved properties file; it throws when no file has been written yet.
     */
    String file() throws Exception {
        return Files.readString(dir.resolve("config/brilemex_damagenumbers.properties"));
    }

    /**
     * Goes through the client's setScreen rather than keeping the new screen, so the returned
     * screen is the one the client actually holds.
     */
    static ConfigScreen open(TestGame game) {
        game.client.setScreen(new ConfigScreen(null));
        return (ConfigScreen) game.client.screen;
    }

    /**
     * The index follows the order the screen adds its children: two per row, left then right, with
     * Reset at 18 and Done at 19.
     */
    static AbstractWidget widget(Screen s, int i) {
        return (AbstractWidget) s.children().get(i);
    }

    static String label(Screen s, int i) {
        return widget(s, i).getMessage().getString();
    }

    /** Clicks widget i at the given fraction of its slider bar (0.5 for a plain button). */
    static void click(Screen s, int i, double at) {
        // Hits the widget 4 pixels in from its left edge plus the fraction of its width less 8,
        // and 10 pixels down. For the 132-wide Distance slider at 0.5 that is 4 + 62 = 66 pixels
        // in. mouseClicked must report the click as handled.
        AbstractWidget w = widget(s, i);
        assertTrue(s.mouseClicked(w.getX() + 4 + at * (w.getWidth() - 8), w.getY() + 10, 0));
    }

    static String out(Runnable r) {
        // The old stream is restored in finally, so a throwing r cannot leave System.out writing
        // into the buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    /**
     * Twenty widgets: nine setting rows of two, then Reset and Done as a tenth row.
     */
    @Test
    void nineRowsOfTwoThenResetAndDone() {
        ConfigScreen s = open(new TestGame(dir));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < s.children().size(); i++) labels.add(label(s, i));
        assertEquals(List.of("Numbers: ON", "Only mine: OFF", "Display: Numbers", "Ending: Shatter",
                "Size: 1.00x", "Distance: 32", "Height: +0.00", "Duration: 1.00x", "Heart limit: 10",
                "Burst: Fountain", "Heart spin: ON", "Hit flash: ON", "Start at: Auto", "Heart number: OFF",
                "Players: ON", "Self: OFF", "Through walls: OFF", "Healing: ON", "Reset", "Done"), labels);
        // Each pair shares a y, the left widget ends before the right one starts, and each row
        // sits at least 20 pixels below the one before it.
        for (int i = 0; i < 20; i += 2) {
            AbstractWidget l = widget(s, i), r = widget(s, i + 1);
            assertEquals(l.getY(), r.getY());
            assertTrue(l.getX() + l.getWidth() < r.getX());
            if (i > 0) assertTrue(l.getY() >= widget(s, i - 2).getY() + 20, "row " + i / 2);
        }
        // The last row must end within the game's height.
        assertTrue(widget(s, 19).getY() + 20 <= TestGame.H);
    }

    @Test
    void widgetsWriteTheirSettingsAndClosingSaves() throws Exception {
        TestGame game = new TestGame(dir);
        ConfigScreen s = open(game);
        click(s, 0, 0.5);
        assertFalse(Settings.enabled);
        assertEquals("Numbers: OFF", label(s, 0));
        // Two presses move Display from Numbers to Hearts burst.
        click(s, 2, 0.5);
        click(s, 2, 0.5);
        assertEquals(Settings.Display.HEARTS_BURST, Settings.display);
        assertEquals("Display: Hearts burst", label(s, 2));
        click(s, 5, 0.5); // 4 + 0.5 * 124
        assertEquals(66, Settings.distance);
        assertEquals("Distance: 66", label(s, 5));
        // The left end of the Heart limit slider is 0, which the label shows as All.
        click(s, 8, 0);
        assertEquals(0, Settings.heartLimit);
        assertEquals("Heart limit: All", label(s, 8));
        // The file still holds the default: clicks change Settings only, and the write happens on
        // closing.
        assertTrue(file().contains("\nenabled=true\n"));

        click(s, 19, 0.5); // Done
        assertNull(game.client.screen);
        String saved = file();
        // The newlines on both sides make each check match a whole line, not a key that merely
        // begins or ends with the same text.
        for (String line : List.of("enabled=false", "display=hearts_burst", "distance=66", "heart_limit=0")) {
            assertTrue(saved.contains("\n" + line + "\n"), line);
        }
    }

    @Test
    void resetRestoresDefaultsAndLabels() throws Exception {
        TestGame game = new TestGame(dir);
        ConfigScreen s = open(game);
        click(s, 0, 0.5);
        click(s, 2, 0.5);
        // The right end of the Size slider gives the maximum scale.
        click(s, 4, 1);
        assertEquals(Settings.SCALE_MAX, Settings.scale);
        click(s, 18, 0.5);
        assertTrue(Settings.enabled);
        assertEquals(Settings.Display.NUMBERS, Settings.display);
        assertEquals(1.0F, Settings.scale);
        // Reset leaves twenty children, so the widgets are replaced rather than added a second
        // time.
        assertEquals(20, s.children().size());
        assertEquals("Numbers: ON", label(s, 0));
        assertEquals("Display: Numbers", label(s, 2));
        assertEquals("Size: 1.00x", label(s, 4));
        // the rebuilt toggle starts from the reset value
        click(s, 0, 0.5);
        assertFalse(Settings.enabled);
        // Closing through setScreen(null) saves just as Done does.
        game.client.setScreen(null);
        assertTrue(file().contains("\nenabled=false\n"));
    }

    @Test
    void commandOpensTheScreenOnceNoneIsOpen() {
        TestGame game = new TestGame(dir);
        ConfigScreen.command(game.commands);
        // The command only asks for the screen; it opens on the next tick, and only once no other
        // screen is open.
        game.client.player.connection.sendCommand("damagenumbers");
        assertNull(game.client.screen);
        game.tick(1);
        assertInstanceOf(ConfigScreen.class, game.client.screen);
        // opened once: once closed it stays closed
        game.client.setScreen(null);
        game.tick(1);
        assertNull(game.client.screen);

        // Any other open screen holds the request back until that screen is closed.
        Screen chat = new Screen(Component.literal("Chat")) {};
        game.client.setScreen(chat);
        game.client.player.connection.sendCommand("damagenumbers");
        game.tick(2);
        assertSame(chat, game.client.screen);
        game.client.setScreen(null);
        game.tick(1);
        assertInstanceOf(ConfigScreen.class, game.client.screen);
    }

    @Test
    void commandSwitchesAndSaves() throws Exception {
        TestGame game = new TestGame(dir);
        ConfigScreen.command(game.commands);
        // Each step is the argument, the expected enabled value and the word in the action-bar
        // message; the repeated on checks that on stays on.
        String[][] steps = {{"off", "false", "off"}, {"toggle", "true", "on"}, {"toggle", "false", "off"},
                {"on", "true", "on"}, {"on", "true", "on"}};
        for (String[] step : steps) {
            String shown = out(() -> game.client.player.connection.sendCommand("damagenumbers " + step[0]));
            assertEquals(Boolean.parseBoolean(step[1]), Settings.enabled, step[0]);
            assertTrue(file().contains("\nenabled=" + step[1] + "\n"), step[0]);
            // The trailing newline keeps "on" from matching inside a longer message.
            assertTrue(shown.contains("[action bar] Damage numbers " + step[2] + "\n"), shown);
        }
    }

    @Test
    void toggleKeySwitchesOnceBound() throws Exception {
        TestGame game = new TestGame(dir);
        InputConstants.Key k = InputConstants.getKey("key.keyboard.k");
        // The key starts unbound, so a press of K changes nothing.
        assertTrue(DamageNumbers.TOGGLE_KEY.isUnbound());
        KeyMapping.click(k);
        game.tick(1);
        assertTrue(Settings.enabled);

        DamageNumbers.TOGGLE_KEY.setKey(k);
        // resetMapping rebuilds the key lookup, so the new binding counts for the next click.
        KeyMapping.resetMapping();
        KeyMapping.click(k);
        String shown = out(() -> game.tick(1));
        assertFalse(Settings.enabled);
        assertTrue(file().contains("\nenabled=false\n"));
        assertTrue(shown.contains("[action bar] Damage numbers off"), shown);
        // Two presses before one tick leave it off, so each press is consumed and toggles once:
        // off, on, off.
        KeyMapping.click(k);
        KeyMapping.click(k);
        game.tick(1);
        assertFalse(Settings.enabled);
    }
}
