/*
 * Runs the config demo checks from DemoRecorderTest under NeoForge instead of Forge.
 */
package dev.brilemex.damagenumbers;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeoForgeDemoTest {
    @Test
    void neoForgeConfigDemo(@TempDir Path dir) throws Exception {
        DemoRecorderTest.configDemoWithoutConfigScreen("neoforge", dir);
    }
}
