/*
 * Checks the system properties that switch the demo recorder on, and runs the config demo through
 * StartTest under a given loader. That run is judged by the order of its printed lines and by the
 * screenshots it saves. Each property is cleared in finally, so later tests in the same JVM run
 * without a demo.
 */
package dev.brilemex.damagenumbers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DemoRecorderTest {
    private static final String DEMO = "brilemex_damagenumbers.demo";
    private static final String SEMCONFIG = "brilemex_damagenumbers.demo.semconfig";

    @Test
    void enabledByAnyModeButEmptyOrFalse() {
        // An empty or "false" demo value leaves it off while any other mode turns it on; the
        // semconfig flag alone does not report no config screen.
        try {
            assertFalse(DemoRecorder.enabled());
            System.setProperty(SEMCONFIG, "true");
            assertFalse(DemoRecorder.noConfigScreen(), "semconfig alone");
            System.setProperty(DEMO, "");
            assertFalse(DemoRecorder.enabled());
            System.setProperty(DEMO, "false");
            assertFalse(DemoRecorder.enabled());
            System.setProperty(DEMO, "fight");
            assertTrue(DemoRecorder.enabled());
            assertTrue(DemoRecorder.noConfigScreen());
        } finally {
            System.clearProperty(DEMO);
            System.clearProperty(SEMCONFIG);
        }
    }

    /**
     * The config demo under a loader: its steps run in order (waits, a command through the client
     * dispatcher, screens opened), no config screen is registered, and it stops the game.
     */
    static void configDemoWithoutConfigScreen(String loader, Path dir) throws Exception {
        // Both properties are set before the run and cleared even when the run throws.
        System.setProperty(DEMO, "config");
        System.setProperty(SEMCONFIG, "true");
        String shown;
        try {
            // The script asks for 2000 ticks and then a spawn; the demo stopping the game first is
            // why no spawn line may appear.
            shown = StartTest.run(loader, dir, "tick 2000\nspawn husk 0 0 5 20\n");
        } finally {
            System.clearProperty(DEMO);
            System.clearProperty(SEMCONFIG);
        }
        int gamemode = shown.indexOf("[server] /gamemode creative");
        int command = shown.indexOf("demo config: /damagenumbers opened dev.brilemex.damagenumbers.ConfigScreen");
        int list = shown.indexOf("[screen] ModListScreen: Mods");
        int none = shown.indexOf("demo config: Config screen registered: false");
        // indexOf gives -1 for a missing line, so requiring the first index to be at least 0 and
        // each later one to be larger checks that all four lines appear, in this order.
        assertTrue(gamemode >= 0 && gamemode < command && command < list && list < none, shown);
        assertTrue(Files.exists(dir.resolve("screenshots/demo-a0-comando-damagenumbers.png")));
        assertTrue(Files.exists(dir.resolve("screenshots/demo-a1-lista-de-mods.png")));
        // The game stopped before the rest of the input.
        assertFalse(shown.contains("[spawn]"), shown);
    }

    @Test
    void forgeConfigDemo(@TempDir Path dir) throws Exception {
        configDemoWithoutConfigScreen("forge", dir);
    }
}
