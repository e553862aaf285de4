/*
 * lift turns the number of heart rows the other mod would draw over an entity into a height, using
 * values cached from that mod's JSON config. Whether the mod is present is checked once per
 * session, from the resource namespaces. The config is reread at most every five seconds, and all
 * state is static.
 */
package dev.brilemex.damagenumbers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/**
 * Lifts numbers above the hearts drawn by the optional {@code healthindicators} mod, estimated from
 * its config file. Without that mod the lift is zero.
 */
final class HealthIndicatorsCompat {
    private static final double BASE = 0.5;

    private static final double GAP = 0.12;

    /**
     * Null until the first lift call, then fixed for the rest of the session.
     */
    private static Boolean present;
    /**
     * Starts far in the past so the first call reads the file at once.
     */
    private static long readAt = -100_000;

    /**
     * Defaults used until a read sets them; a missing key keeps the current value.
     */
    private static boolean hearts = true;
    private static int perRow = 10;
    private static boolean percentage;
    private static double maxHealth = 20;
    private static double size = 0.025;
    private static double offset;

    private HealthIndicatorsCompat() {}

    static double lift(LivingEntity e) {
        Minecraft mc = Minecraft.getInstance();
        if (present == null) {
            try {
                present = mc.getResourceManager().getNamespaces().contains("healthindicators");
            } catch (RuntimeException ex) {
                present = false;
            }
            if (present) {
                DamageNumbers.LOG.info("Health Indicators found: numbers start above its hearts");
            }
        }
        if (!present) {
            return 0;
        }
        long now = System.currentTimeMillis();
        // readAt is set before reading, so a missing or broken file is retried only every 5000 ms
        // rather than every call.
        if (now - readAt > 5_000) {
            readAt = now;
            read(mc.gameDirectory.toPath()
                    .resolve("config")
                    .resolve("health_indicators_config.json"));
        }
        int rows;
        if (!hearts) {
            rows = 1;
        } else {
            // In percentage mode the configured max_health replaces the entity's own maximum.
            double h = percentage ? maxHealth : e.getMaxHealth();
            // Two health per icon, with at least one icon. Health 20 gives 10 icons, one row at
            // perRow 10; armour 7 adds (7+1)/2 = 4 icons, which makes one more row.
            int heartIcons = (int) Math.ceil(Math.max(1, h) / 2);
            rows = (heartIcons + perRow - 1) / perRow;
            int armor = e.getArmorValue();
            if (armor > 0) {
                rows += ((armor + 1) / 2 + perRow - 1) / perRow;
            }
        }
        // Each row adds 10*size; at the default size 0.025 with two rows and no offset, the lift
        // is 0.5 + 0.5 + 0.12 = 1.12.
        return BASE + offset + rows * 10 * size + GAP;
    }

    private static void read(Path file) {
        // A missing file keeps the values from the last read.
        if (!Files.exists(file)) {
            return;
        }
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            if (o.has("indicator_type")) {
                hearts = !"NUMBER".equalsIgnoreCase(
                        o.get("indicator_type").getAsString());
            }
            if (o.has("icons_per_row")) {
                perRow = Math.max(1, o.get("icons_per_row").getAsInt());
            }
            if (o.has("percentage_based_health")) {
                percentage = o.get("percentage_based_health").getAsBoolean();
            }
            if (o.has("max_health")) {
                maxHealth = o.get("max_health").getAsDouble();
            }
            if (o.has("size")) {
                size = o.get("size").getAsDouble();
            }
            if (o.has("display_offset")) {
                // The offset is scaled by size*10, one row height. It uses the size read just
                // above, or the previous size if that key is absent.
                offset = o.get("display_offset").getAsDouble() * size * 10;
            }
        } catch (Exception ignored) {
            // an unreadable config is read again in five seconds
        }
    }
}
