package dev.brilemex.damagenumbers;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.monster.Husk;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HealthIndicatorsTest {
    @TempDir
    Path dir;

    /** Presence is cached for the session; each test starts before the first look. */
    @BeforeEach
    void forget() throws Exception {
        set("present", null);
        set("readAt", -100_000L);
    }

    static void set(String name, Object value) throws Exception {
        Field f = HealthIndicatorsCompat.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Writes the mod's config and makes the next lift read it. */
    double lift(Husk husk, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/health_indicators_config.json"), json);
        set("readAt", -100_000L);
        return HealthIndicatorsCompat.lift(husk);
    }

    @Test
    void noLiftWithoutTheMod() throws Exception {
        new TestGame(dir);
        assertEquals(0, lift(new Husk(), "{\"display_offset\": 3}"));
        set("present", null);
        new Minecraft(dir.toFile(), TestGame.W, TestGame.H) {
            @Override
            public ResourceManager getResourceManager() {
                throw new IllegalStateException("not loaded yet");
            }
        };
        assertEquals(0, HealthIndicatorsCompat.lift(new Husk()));
    }

    @Test
    void liftFollowsTheModsConfig() throws Exception {
        new TestGame(dir);
        ResourceManager withMod = new ResourceManager() {
            @Override
            public Set<String> getNamespaces() {
                return Set.of("minecraft", "healthindicators");
            }
        };
        new Minecraft(dir.toFile(), TestGame.W, TestGame.H) {
            @Override
            public ResourceManager getResourceManager() {
                return withMod;
            }
        };
        Husk husk = new Husk();
        // no config file: one row of ten hearts
        assertEquals(0.5 + 1 * 10 * 0.025 + 0.12, HealthIndicatorsCompat.lift(husk), 1e-9);
        husk.setArmorValue(7);
        assertEquals(0.5 + 2 * 0.25 + 0.12, HealthIndicatorsCompat.lift(husk), 1e-9);
        // four a row: three rows of hearts, one of armour
        assertEquals(0.5 + 4 * 0.25 + 0.12, lift(husk, "{\"icons_per_row\": 4}"), 1e-9);
        // the offset counts in rows of the size read with it
        String sized = "\"icons_per_row\": 4, \"size\": 0.05, \"display_offset\": 2";
        assertEquals(0.5 + 1.0 + 4 * 0.5 + 0.12, lift(husk, "{" + sized + "}"), 1e-9);
        assertEquals(0.5 + 1.0 + 0.5 + 0.12, lift(husk, "{\"indicator_type\": \"NUMBER\", " + sized + "}"), 1e-9);
        // percentage mode: 40 health gives five rows of hearts
        String percent = "{\"indicator_type\": \"HEARTS\", \"percentage_based_health\": true, \"max_health\": 40}";
        assertEquals(0.5 + 1.0 + 6 * 0.5 + 0.12, lift(husk, percent), 1e-9);
        // a broken file keeps the last values
        assertEquals(0.5 + 1.0 + 6 * 0.5 + 0.12, lift(husk, "{\"icons_per_row\": "), 1e-9);
        // read at most every five seconds
        Files.writeString(dir.resolve("config/health_indicators_config.json"), "{\"icons_per_row\": 40}");
        assertEquals(0.5 + 1.0 + 6 * 0.5 + 0.12, HealthIndicatorsCompat.lift(husk), 1e-9);
    }
}
