/*
 * Scripts a recorded demonstration and a set of in-game checks for the damage number display:
 * install queues every step up front, and tick, called once per client tick, runs the head of the
 * queue until it reports done. Each step is either a one-tick action (a command, a setting change,
 * a screenshot), a wait that counts ticks in the shared waited counter, or the first step, which
 * holds the queue until a player exists. The demo system property picks one recording mode after a
 * shared scene setup, and most modes end by stopping the client. Numbered video frames share the
 * frame counter, and jump crits are finished by tick once the player starts falling.
 */
package dev.brilemex.damagenumbers;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Player;

/**
 * Drives the demo recording: prepares the scene through commands and captures
 * screenshots step by step, one queued step per tick.
 */
public final class DemoRecorder {

    /**
     * FIFO of pending steps; only the head runs, and it is removed only after it returns true.
     */
    private static final Deque<Step> steps = new ArrayDeque<>();
    /**
     * Ticks spent on the current head step; wait steps compare against it and tick resets it to
     * zero whenever a step completes, so each wait counts from its own start.
     */
    private static int waited;
    /**
     * Next video frame number; every captured frame takes it and increments it, and segment logs
     * record it so segments can be located in the frame sequence.
     */
    private static int frame;
    /** A jump crit waits until the player is falling before it attacks. */
    private static boolean critPending;
    /** Test mode: crits also aim at fightable entities, not only husks. */
    private static boolean fightMode;
    /**
     * Set after the backup prompt's skip button was pressed, so the first step never presses it
     * twice.
     */
    private static boolean backupSkipped;

    /**
     * Hooks into whichever mod list provides the Config screen.
     */
    public interface ModListHooks {
        /**
         * Returns the mod list screen to show, given the screen to return to; configShots passes
         * null.
         */
        Screen open(Screen current);

        /** Selects our row. */
        void select(Screen list);

        /**
         * Returns the config screen reached from the mod list, or null when none is registered,
         * which the noConfigScreen path logs.
         */
        Screen config(Screen list);
    }

    /**
     * When null, configShots skips the mod list shots and opens the config screen directly.
     */
    public static ModListHooks modList;
    /** Verification counters of the {@code toggle} test (see {@link #toggleShots}). */
    private static int passes;
    /**
     * Counts checks whose test returned a reason; reported with passes at the end of toggleShots.
     */
    private static int fails;
    /**
     * Target health captured by resetCounts, or -1 when no living target was near; lostHealth
     * compares against it.
     */
    private static float healthBefore;

    private DemoRecorder() {
    }

    /** Whether the config demo stops before opening the config screen. */
    public static boolean noConfigScreen() {
        // Boolean.getBoolean is true only when the property text equals "true", ignoring case, so
        // any other value keeps the config screen step.
        return enabled() && Boolean.getBoolean("brilemex_damagenumbers.demo.semconfig");
    }

    public static boolean enabled() {
        // Any value other than absent, empty or the literal "false" turns the demo on, including
        // mode names such as "config" or "fight".
        String value = System.getProperty("brilemex_damagenumbers.demo");
        return value != null && !value.isEmpty() && !value.equals("false");
    }

    /**
     * Only queues steps; nothing runs until tick is called, so this must be called once before
     * ticking, and calling it again would append a second copy of the script.
     */
    public static void install() {
        // Blocks the queue while the world loads: it keeps pressing past the backup prompt and
        // logs the current screen every 100 ticks until a player exists and no loading overlay is
        // shown.
        steps.add(client -> {
            skipTestWorldBackup(client);
            if (++waited % 100 == 0) {
                DamageNumbers.LOG.info("demo waiting on screen {}",
                        client.screen == null ? "none" : client.screen.getClass().getName());
            }
            return client.player != null && client.getOverlay() == null;
        });

        // Clear the scene: creative mode, no command feedback, daytime, no other entities.
        steps.add(command("gamemode creative"));
        // The rule is sent under both spellings so feedback is turned off whichever name the
        // running game accepts; the other command just fails.
        steps.add(command("gamerule send_command_feedback false"));
        steps.add(command("gamerule sendCommandFeedback false"));
        // Gives the commands time to apply before any open screen is closed.
        steps.add(wait(80));
        steps.add(once(client -> client.setScreen(null)));
        steps.add(command("time set 6000"));
        steps.add(command("weather clear"));
        steps.add(command("difficulty easy"));
        // Removes leftovers from an earlier run so only freshly summoned targets exist.
        steps.add(command("kill @e[type=!minecraft:player]"));
        for (String id : new String[]{"w", "d", "r", "k"}) {
            // Removes any boss bars with these ids so none cover the recording.
            steps.add(command("bossbar remove brilemex:" + id));
        }
        steps.add(command("clear @s"));
        steps.add(command("item replace entity @s weapon.mainhand with minecraft:diamond_sword"));

        // Clear a space in front of the player.
        steps.add(command("tp @s ~ ~ ~ 0 4"));
        // Carves a 15 by 6 by 13 block air box in front of the player so targets have room.
        steps.add(command("fill ~-7 ~ ~1 ~7 ~5 ~13 minecraft:air"));
        // Creative mode may leave the player flying; dropping flight keeps the camera at standing
        // height for the shots.
        steps.add(once(client -> client.player.getAbilities().flying = false));
        steps.add(wait(10));
        // Still husks as targets; the tall variant places them differently.
        if (Boolean.getBoolean("brilemex_damagenumbers.demo.tall")) {
            husk("a", "^0.5 ^ ^3");
            husk("b", "^1.5 ^ ^6");
            husk("c", "^-1.4 ^ ^5.5");
            husk("d", "^-0.4 ^ ^10");
        } else {
            husk("a", "^ ^ ^2.8");
            husk("b", "^2.3 ^ ^5");
            husk("c", "^-2.3 ^ ^5");
            husk("d", "^-1.5 ^ ^10");
        }
        // Distinct starting health for each target.
        health("a", 60);
        // Each husk gets a different health, which changes how each target's numbers play out.
        health("b", 28);
        health("c", 40);
        health("d", 40);
        // Granting these up front keeps advancement toasts out of the recorded frames.
        steps.add(command("advancement grant @s only minecraft:adventure/kill_a_mob"));
        steps.add(command("advancement grant @s only minecraft:adventure/root"));
        // A long pause lets toasts and the spawned entities settle before chat is cleared and
        // recording begins.
        steps.add(wait(150));
        steps.add(clearChat());

        // Each mode below queues its own shots after the shared setup and returns, so only the
        // fallback scripted fight reaches the cue table.
        if ("config".equals(System.getProperty("brilemex_damagenumbers.demo"))) {
            configShots();
            return;
        }

        if ("apothcrit".equals(System.getProperty("brilemex_damagenumbers.demo"))) {
            apothCritShots();
            return;
        }

        if ("ending".equals(System.getProperty("brilemex_damagenumbers.demo"))) {
            endingShots();
            return;
        }

        if ("fight".equals(System.getProperty("brilemex_damagenumbers.demo"))) {
            fightShots();
            return;
        }

        if ("toggle".equals(System.getProperty("brilemex_damagenumbers.demo"))) {
            // toggleShots leaves the client running and clears fightMode, so the fight recording
            // follows directly after the checks.
            toggleShots();
            fightShots();
            return;
        }

        if ("hearts".equals(System.getProperty("brilemex_damagenumbers.demo"))) {
            heartShots();
            return;
        }

        // Scripted sequence of hits: the frame at which each cue fires, and the cue.
        Object[][] fight = {
                {10, "a 6 minecraft:player_attack"},
                {24, "b 4 minecraft:on_fire"},
                {30, "c 3 minecraft:freeze"},
                {38, "d 5 minecraft:magic"},
                {50, "crit"},
                {72, "b 5 minecraft:lightning_bolt"},
                {78, "c 2 minecraft:wither"},
                {86, "d 9 minecraft:fall"},
                {100, "c 3 minecraft:player_attack"},
                {111, "c 4 minecraft:player_attack"},
                {114, "d 3 minecraft:drown"},
                {122, "c 5 minecraft:player_attack"},
                {133, "c 6 minecraft:player_attack"},
                {150, "heal d"},
                {166, "b 7 minecraft:explosion"},
                {186, "crit"},
                {216, "b 16 minecraft:player_attack"},
                {236, "c 24 minecraft:player_attack"}
        };
        // Frame of the previous cue; cues must be in ascending frame order, since a negative gap
        // adds no frames.
        int t = 0;
        for (Object[] cue : fight) {
            // Records the gap since the previous cue, for example 10 frames before the first cue
            // and 24 - 10 = 14 before the second.
            videoFrames((int) cue[0] - t);
            t = (int) cue[0];
            String c = (String) cue[1];
            // A crit only jumps here; tick lands the attack once the player is falling.
            if (c.equals("crit")) {
                steps.add(once(client -> {
                    client.player.jumpFromGround();
                    critPending = true;
                }));
            } else if (c.startsWith("heal")) {
                // instant damage heals the undead target
                steps.add(command("effect give @e[tag=dn_" + c.substring(5)
                        + ",limit=1] minecraft:instant_damage 1 0"));
            } else {
                // A cue such as "a 6 minecraft:player_attack" splits into tag a, amount 6 and the
                // damage type; only player_attack damage is credited to the player with "by @s".
                String[] p = c.split(" ");
                steps.add(command("damage @e[tag=dn_" + p[0] + ",limit=1] " + p[1] + " "
                        + p[2] + (p[2].endsWith("player_attack") ? " by @s" : "")));
            }
        }
        videoFrames(60);            // let the last numbers finish
        steps.add(wait(10));
        // Closes the client once the recording is done.
        steps.add(once(Minecraft::stop));
    }

    /**
     * Screenshots of the config screen, reached through the command and the mod list,
     * and of a hit before and after doubling the scale.
     */
    private static void configShots() {
        // A reference hit at the starting scale, to compare against the same hit after the scale
        // is doubled.
        steps.add(command("damage @e[tag=dn_a,limit=1] 6 minecraft:player_attack by @s"));
        steps.add(wait(5));
        shot("c1-jogo-tamanho-1x");
        steps.add(wait(30));

        // /damagenumbers opens the settings; log and capture where it landed.
        steps.add(command("damagenumbers"));
        steps.add(wait(10));
        steps.add(once(client -> DamageNumbers.LOG.info("demo config: /damagenumbers opened {}",
                screenName(client))));
        // Screenshot of whatever screen the command opened, logged by name just before.
        shot("a0-comando-damagenumbers");
        steps.add(once(client -> client.setScreen(null)));
        steps.add(wait(5));

        // And from the mod list row, when a mod list is present.
        if (modList != null) {
            // Waits between opening the list, selecting the row and capturing give each screen a
            // few ticks to lay out.
            steps.add(once(client -> client.setScreen(modList.open(null))));
            steps.add(wait(5));
            steps.add(once(client -> modList.select(client.screen)));
            steps.add(wait(10));
            shot("a1-lista-de-mods");
            if (noConfigScreen()) {
                // Only log whether a config screen is registered, then stop.
                steps.add(once(client -> DamageNumbers.LOG.info(
                        "demo config: Config screen registered: {}", modList.config(null) != null)));
                // A short wait lets the log line go out before the client stops.
                steps.add(wait(5));
                steps.add(once(Minecraft::stop));
                return;
            }
            // Opens the config screen the mod list provides, with the list as the screen to return
            // to.
            steps.add(once(client -> client.setScreen(modList.config(client.screen))));
            steps.add(wait(10));
            steps.add(once(client -> DamageNumbers.LOG.info(
                    "demo config: Config button of the mod list opened {}", screenName(client))));
            shot("a2-config-pela-lista-de-mods");
        } else {
            steps.add(once(client -> client.setScreen(new ConfigScreen(null))));
            steps.add(wait(10));
        }
        // A hover index of 0 forces a tooltip on the config screen; -1 below turns it off again
        // before leaving.
        steps.add(once(client -> ConfigScreen.demoHover = 0)); // show a tooltip
        steps.add(wait(10));
        shot("b-tooltip");
        steps.add(once(client -> {
            Screen screen = client.screen;
            // Only a ConfigScreen can be scaled; any other open screen is left untouched.
            if (screen instanceof ConfigScreen config) config.demoScale(2.0f);
        }));
        steps.add(wait(10));
        shot("c2-tela-tamanho-2x");
        steps.add(once(client -> ConfigScreen.demoHover = -1));
        steps.add(once(client -> client.setScreen(null)));
        steps.add(wait(10));
        // Logs the scale after closing the screen, confirming that the doubled value reached
        // Settings before the final hit.
        steps.add(once(client -> DamageNumbers.LOG.info("demo config: scale now {}",
                Settings.scale)));
        steps.add(command("damage @e[tag=dn_a,limit=1] 6 minecraft:player_attack by @s"));
        steps.add(wait(5));
        shot("c3-jogo-tamanho-2x");
        steps.add(wait(30));
        steps.add(once(Minecraft::stop));
    }

    /**
     * Records two hits for each combination of ending, height and duration.
     */
    private static void endingShots() {
        // Each row is ending, height and duration.
        Object[][] endingPasses = {
                {Settings.Ending.VANISH, 0f, 1f},
                {Settings.Ending.FADE, 0f, 1f},
                {Settings.Ending.SHATTER, 0f, 1f},
                {Settings.Ending.FADE, 1f, 2f},
        };
        for (Object[] pass : endingPasses) {
            // The row's settings are applied in a step, so they take effect at that point of the
            // recording, after earlier passes have played out.
            steps.add(once(client -> {
                Settings.ending = (Settings.Ending) pass[0];
                Settings.height = (float) pass[1];
                Settings.duration = (float) pass[2];
                DamageNumbers.LOG.info("TEST ending pass: ending={} height={} duration={}",
                        pass[0], pass[1], pass[2]);
            }));
            steps.add(command("damage @e[tag=dn_a,limit=1] 4 minecraft:player_attack by @s"));
            videoFrames(14);
            steps.add(command("damage @e[tag=dn_b,limit=1] 3 minecraft:on_fire"));
            // Frames per pass: 14 after the first hit, then 36, or 56 when duration is above 1, so
            // the last pass runs 14 + 56 = 70 frames and the others 50.
            videoFrames(((float) pass[2]) > 1f ? 56 : 36); // longer durations need more frames
        }
        // A shot of the config screen, then everything reset.
        steps.add(once(client -> client.setScreen(new ConfigScreen(null))));
        videoFrames(30);
        shot("ending-config");
        steps.add(once(client -> {
            // Restores default settings after the capture.
            Settings.reset();
            client.setScreen(null);
        }));
        steps.add(wait(10));
        steps.add(once(Minecraft::stop));
    }

    /**
     * The hearts display, segment by segment: small and heavy hits, effects, a kill,
     * every ending, no hit flash, and every burst style; then the config screen.
     */
    private static void heartShots() {
        // Healing numbers are turned off for the whole hearts recording.
        steps.add(once(client -> Settings.healing = false));
        // Swaps the husks for vindicators under the same tags, so later tag selectors reach the
        // new targets.
        steps.add(command("kill @e[type=minecraft:husk]"));
        steps.add(wait(5));
        vindicator("a", "^ ^ ^2.8");
        vindicator("b", "^2.3 ^ ^5");
        vindicator("c", "^-2.3 ^ ^5");
        vindicator("d", "^-1.5 ^ ^10");
        steps.add(wait(40));
        steps.add(clearChat());

        // The last argument is the heart limit; the row-all segment passes 0 while the others pass
        // 10.
        segment("row-small", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN, true, 10);
        hit("a", 1);
        videoFrames(10);
        hit("b", 3);
        videoFrames(10);
        hit("c", 7);
        videoFrames(40);

        segment("row-count", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN, true, 10);
        hit("a", 30);
        videoFrames(45);

        segment("row-all", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN, true, 0);
        hit("a", 30);
        videoFrames(45);

        // Hits on targets under poison, wither and freezing.
        segment("effects", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN, true, 10);
        steps.add(command("effect give @e[tag=dn_b,limit=1] minecraft:poison 30 0"));
        steps.add(command("effect give @e[tag=dn_c,limit=1] minecraft:wither 30 0"));
        // Sets the frozen tick count directly so the target shows as freezing without powder snow.
        steps.add(command("data merge entity @e[tag=dn_d,limit=1] {TicksFrozen:400}"));
        // A few ticks let the effects take hold before the hits.
        steps.add(wait(4));
        hit("a", 4);
        videoFrames(8);
        hit("b", 4);
        videoFrames(8);
        hit("c", 4);
        videoFrames(8);
        hit("d", 4);
        videoFrames(40);
        steps.add(command("effect clear @e[tag=dn_b,limit=1]"));
        steps.add(command("effect clear @e[tag=dn_c,limit=1]"));

        segment("kill", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN, true, 10);
        // 250 damage exceeds the 40 health segment sets, so this kills target a, which is then
        // summoned again for the later segments.
        hit("a", 250);
        videoFrames(45);
        vindicator("a", "^ ^ ^2.8");
        steps.add(wait(10));

        // One segment per ending value, in declaration order, so a new ending gets its own segment
        // without further changes.
        for (Settings.Ending end : Settings.Ending.values()) {
            segment("ending-" + end.name().toLowerCase(Locale.ROOT), Settings.Display.HEARTS_ROW,
                    Settings.BurstStyle.FOUNTAIN, true, 10);
            steps.add(once(client -> Settings.ending = end));
            hit("a", 7);
            videoFrames(45);
        }
        // Later segments run with the SHATTER ending.
        steps.add(once(client -> Settings.ending = Settings.Ending.SHATTER));

        segment("flash-off", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN, false, 10);
        hit("a", 7);
        videoFrames(30);

        // Segment name, burst style and heart spin.
        Object[][] bursts = {
                {"burst-fountain-spin", Settings.BurstStyle.FOUNTAIN, true},
                {"burst-fountain-still", Settings.BurstStyle.FOUNTAIN, false},
                {"burst-float", Settings.BurstStyle.FLOAT, true},
                {"burst-break", Settings.BurstStyle.BREAK, true}
        };
        for (Object[] b : bursts) {
            segment((String) b[0], Settings.Display.HEARTS_BURST, (Settings.BurstStyle) b[1], true, 10);
            // Each row is name, burst style and spin; the spin flag is set after segment, which
            // always turns spin on, so the row's value wins.
            steps.add(once(client -> Settings.heartSpin = (Boolean) b[2]));
            hit("a", 7);
            videoFrames(14);
            hit("c", 4);
            videoFrames(14);
            hit("d", 30);
            videoFrames(45);
        }

        segment("config", Settings.Display.HEARTS_BURST, Settings.BurstStyle.BREAK, true, 10);
        steps.add(once(client -> client.setScreen(new ConfigScreen(null))));
        videoFrames(20);
        shot("hearts-config");
        steps.add(once(client -> {
            // Logs the end frame so the last segment's length is known.
            DamageNumbers.LOG.info("TEST seg end start={}", frame);
            Settings.reset();
            client.setScreen(null);
        }));
        steps.add(wait(10));
        steps.add(once(Minecraft::stop));
    }

    /**
     * Real fights against a vindicator, one per settings set: name, display, burst
     * style, ending, anchor, height, duration, scale and heart number. The
     * {@code demo.fightset} property picks an alternative list of sets.
     */
    private static void fightShots() {
        // fightMode lets tick aim crits at any fightable entity rather than only husks.
        steps.add(once(client -> {
            fightMode = true;
            Settings.healing = true;
            Settings.heartLimit = 10;
        }));
        steps.add(command("kill @e[type=!minecraft:player]"));
        steps.add(command("gamemode survival"));
        // High resistance and saturation keep the player alive and fed through all the fights
        // against an active vindicator.
        steps.add(command("effect give @s minecraft:resistance 600 4 true"));
        steps.add(command("effect give @s minecraft:saturation 600 1 true"));
        steps.add(command("difficulty normal"));
        // A grass floor under a cleared box gives the vindicator ground to walk on.
        steps.add(command("fill ~-10 ~-1 ~-6 ~10 ~-1 ~16 minecraft:grass_block"));
        steps.add(command("fill ~-10 ~ ~-6 ~10 ~5 ~16 minecraft:air"));
        steps.add(wait(10));
        // Row layout: name, display, burst style, ending, anchor, height, duration, scale and
        // heart number flag.
        Object[][] fights = {
                {"fight-numbers", Settings.Display.NUMBERS, Settings.BurstStyle.FOUNTAIN,
                        Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, false},
                {"fight-row", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                        Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, false},
                {"fight-fountain", Settings.Display.HEARTS_BURST, Settings.BurstStyle.FOUNTAIN,
                        Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, false},
                {"fight-float", Settings.Display.HEARTS_BURST, Settings.BurstStyle.FLOAT,
                        Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, false},
                {"fight-break", Settings.Display.HEARTS_BURST, Settings.BurstStyle.BREAK,
                        Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, false}
        };
        // An empty default keeps the first list; any unknown value does too.
        String set = System.getProperty("brilemex_damagenumbers.demo.fightset", "");
        if (set.equals("variants")) {
            fights = new Object[][]{
                    {"var-row-over-bars", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.SHATTER, Settings.Anchor.ABOVE_HI_BARS, 0f, 1f, 1f, false},
                    {"var-row-fade", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.AUTO, 0f, 1f, 1f, false},
                    {"var-row-vanish-small", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.VANISH, Settings.Anchor.AUTO, 0f, 1f, 0.6f, false},
                    {"var-row-higher-longer", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.AUTO, 0.5f, 2f, 1f, false},
                    {"var-numbers-fade-over-bars", Settings.Display.NUMBERS, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.ABOVE_HI_BARS, 0f, 1f, 1f, false},
                    {"var-break-new", Settings.Display.HEARTS_BURST, Settings.BurstStyle.BREAK,
                            Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, false},
                    {"var-float-longer", Settings.Display.HEARTS_BURST, Settings.BurstStyle.FLOAT,
                            Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1.6f, 1f, false}
            };
        } else if (set.equals("variants2")) {
            fights = new Object[][]{
                    {"v2-row-number", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, true},
                    {"v2-burst-number", Settings.Display.HEARTS_BURST, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.SHATTER, Settings.Anchor.AUTO, 0f, 1f, 1f, true},
                    {"v2-quick", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.VANISH, Settings.Anchor.AUTO, 0f, 0.25f, 1f, false},
                    {"v2-start-above-head", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.ABOVE_HEAD, 0f, 1f, 1f, false},
                    {"v2-start-face", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.FACE, 0f, 1f, 1f, false},
                    {"v2-start-chest", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.CHEST, 0f, 1f, 1f, false},
                    {"v2-start-above-hi-bars", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.ABOVE_HI_BARS, 0f, 1f, 1f, false},
                    {"v2-exemplo", Settings.Display.HEARTS_ROW, Settings.BurstStyle.FOUNTAIN,
                            Settings.Ending.FADE, Settings.Anchor.ABOVE_HI_BARS, 0.1f, 0.5f, 1f, true}
            };
        }
        // Each fight runs 25 + 9 × 16 + 30 + 10 = 209 frames: a lead-in, nine swings, a tail and
        // the kill.
        for (Object[] f : fights) {
            // Unlike the hearts targets, this vindicator keeps its AI so the fight is real.
            steps.add(command("execute at @s rotated 0 0 run summon minecraft:vindicator "
                    + "^ ^ ^5 {PersistenceRequired:1b,Rotation:[180f,0f],Tags:[\"dn_f\"]}"));
            health("f", 60);
            steps.add(wait(10));
            // Settings for the row are applied only once the new vindicator is present, and the
            // start frame is logged for the segment.
            steps.add(once(client -> {
                Settings.display = (Settings.Display) f[1];
                Settings.burstStyle = (Settings.BurstStyle) f[2];
                Settings.ending = (Settings.Ending) f[3];
                Settings.anchor = (Settings.Anchor) f[4];
                Settings.height = (Float) f[5];
                Settings.duration = (Float) f[6];
                Settings.scale = (Float) f[7];
                Settings.heartNumber = (Boolean) f[8];
                Settings.heartSpin = true;
                Settings.hitFlash = true;
                DamageNumbers.LOG.info("TEST seg {} start={}", f[0], frame);
            }));
            fightFrames(25);
            // Nine swings, every third a jump crit; healed once halfway.
            for (int swing = 1; swing <= 9; swing++) {
                // Swings 3, 6 and 9 are jump crits; the others are plain attacks when the target
                // is in reach.
                if (swing % 3 == 0) {
                    steps.add(once(client -> {
                        client.player.jumpFromGround();
                        critPending = true;
                    }));
                    fightFrames(16);
                } else {
                    steps.add(once(DemoRecorder::fightSwing));
                    fightFrames(16);
                }
                if (swing == 4) {
                    // Heals the vindicator after the fourth swing so healing is shown mid-fight.
                    steps.add(command("effect give @e[tag=dn_f,limit=1] minecraft:instant_health 1 1"));
                }
            }
            fightFrames(30);
            // Kills by tag so the next row summons a fresh target at full health.
            steps.add(command("kill @e[tag=dn_f]"));
            fightFrames(10);
        }
        steps.add(once(client -> {
            DamageNumbers.LOG.info("TEST seg end start={}", frame);
            fightMode = false;
            client.setScreen(new ConfigScreen(null));
        }));
        steps.add(wait(20));
        shot("fight-config");
        steps.add(once(client -> {
            client.setScreen(null);
            Settings.reset();
        }));
        steps.add(command("gamemode creative"));
        steps.add(wait(10));
        steps.add(once(Minecraft::stop));
    }

    /**
     * Adds a step that runs the check and logs PASS or FAIL with the current counters.
     */
    private static void check(String name, Check c) {
        steps.add(once(client -> {
            // A null reason counts as PASS; the counters and the enabled and only_mine flags are
            // logged either way for context.
            String bad = c.test(client);
            if (bad == null) {
                passes++;
                DamageNumbers.LOG.info("TEST toggle {} PASS made={} drawn={} enabled={} only_mine={}",
                        name, DamageNumbers.madeCount, DamageNumbers.drawnCount,
                        Settings.enabled, Settings.onlyMine);
            } else {
                fails++;
                DamageNumbers.LOG.info("TEST toggle {} FAIL {} (made={} drawn={} enabled={} only_mine={})",
                        name, bad, DamageNumbers.madeCount, DamageNumbers.drawnCount,
                        Settings.enabled, Settings.onlyMine);
            }
        }));
    }

    /** Scene beginning for the counters: everything seen so far does not count. */
    private static void resetCounts() {
        // Counter resets run as a step, so only numbers made after this point of the script are
        // checked.
        steps.add(once(client -> {
            DamageNumbers.madeCount = 0;
            DamageNumbers.drawnCount = 0;
            Entity t = fightTarget(client);
            // Health is sampled at the same tick as the reset so lostHealth measures only damage
            // taken afterwards.
            healthBefore = (t instanceof LivingEntity l) ? l.getHealth() : -1f;
        }));
    }

    /**
     * Passes only when both readings exist and health went down, for example 400 to 388; if the
     * target is gone now reads -1 and the check fails with the two values.
     */
    private static String lostHealth(Minecraft client) {
        Entity t = fightTarget(client);
        float now = (t instanceof LivingEntity l) ? l.getHealth() : -1f;
        return healthBefore > 0 && now >= 0 && now < healthBefore
                ? null
                : "health " + healthBefore + " -> " + now;
    }

    /** Checks that the saved config file contains the given line. */
    private static String fileSays(Minecraft client, String line) {
        try {
            // Reads the properties file under the game's config folder and requires an exact
            // whole-line match such as "enabled=true".
            java.nio.file.Path f = client.gameDirectory.toPath()
                    .resolve("config").resolve("brilemex_damagenumbers.properties");
            return java.nio.file.Files.readAllLines(f).contains(line)
                    ? null
                    : "the file has no '" + line + "'";
        } catch (java.io.IOException e) {
            // A missing or unreadable file becomes the failure reason instead of an exception, so
            // the script keeps running.
            return e.toString();
        }
    }

    /**
     * Attacks the target count times, every third one a jump crit, aiming in between.
     */
    private static void swings(int count) {
        // Each swing takes one tick plus 16 aiming ticks, so swings(3) spends 3 × 17 + 10 = 61
        // ticks before the following check.
        for (int swing = 1; swing <= count; swing++) {
            if (swing % 3 == 0) {
                steps.add(once(client -> {
                    client.player.jumpFromGround();
                    critPending = true;
                }));
            } else {
                steps.add(once(DemoRecorder::fightSwing));
            }
            aim(16);
        }
        aim(10); // let the last number live before the next assertion
    }

    /**
     * Queues one aiming step per tick; it takes no screenshots, so the checks run without writing
     * frames.
     */
    private static void aim(int ticks) {
        for (int i = 0; i < ticks; i++) steps.add(once(DemoRecorder::lookAtTarget));
    }

    /** Passes when no number was made or drawn. */
    private static String madeNone(Minecraft client) {
        // Both counters must stay at zero: a number made but not drawn still fails.
        return DamageNumbers.madeCount == 0 && DamageNumbers.drawnCount == 0
                ? null : "numbers while they should not show";
    }

    /**
     * Needs at least one number both made and drawn since the last resetCounts.
     */
    private static String shown(Minecraft client) {
        return DamageNumbers.madeCount > 0 && DamageNumbers.drawnCount > 0 ? null : "nothing shown";
    }

    /**
     * Tests the master switch end to end: the command, the key, persistence in the
     * file and the only_mine option, checking that numbers show when on and that
     * hits still deal damage without numbers when off.
     */
    private static void toggleShots() {
        // Looked up once and reused for binding and for the simulated presses.
        InputConstants.Key k = InputConstants.getKey("key.keyboard.k");

        // Start from saved default settings.
        steps.add(once(client -> {
            fightMode = true;
            // Saving the defaults first gives fileSays a known starting file.
            Settings.reset();
            Settings.save();
        }));
        steps.add(command("kill @e[type=!minecraft:player]"));
        steps.add(command("gamemode survival"));
        steps.add(command("effect give @s minecraft:resistance 600 4 true"));
        steps.add(command("effect give @s minecraft:saturation 600 1 true"));
        steps.add(command("difficulty normal"));
        // Flat ground and open air for the fight.
        steps.add(command("fill ~-10 ~-1 ~-6 ~10 ~-1 ~16 minecraft:grass_block"));
        steps.add(command("fill ~-10 ~ ~-6 ~10 ~5 ~16 minecraft:air"));
        steps.add(wait(10));
        steps.add(command("execute at @s rotated 0 0 run summon minecraft:vindicator "
                + "^ ^ ^3 {PersistenceRequired:1b,Rotation:[180f,0f],Tags:[\"dn_f\"]}"));
        // Health is set far above what the test's hits deal so the target lives to the end and
        // lostHealth can keep measuring it.
        health("f", 400); // survives the whole test

        // Twenty aiming ticks face the player toward the new target before the first check.
        aim(20);

        // The toggle key is in the controls list and unbound by default.
        check("key-registered-unbound", client ->
                !Arrays.asList(client.options.keyMappings).contains(DamageNumbers.TOGGLE_KEY)
                        ? "not in Controls"
                        : DamageNumbers.TOGGLE_KEY.isUnbound() ? null
                        : "bound to " + DamageNumbers.TOGGLE_KEY.saveString());

        // On: hits make and draw numbers.
        resetCounts();
        swings(3);
        check("on-fight-shows", DemoRecorder::shown);

        // Off through the command, saved to the file.
        steps.add(command("damagenumbers off"));
        aim(3);
        shot("toggle-1-comando-off");
        // Passes only when the switch is off in memory and the file holds enabled=false.
        check("command-off", client -> Settings.enabled ? "still on" : fileSays(client, "enabled=false"));

        // Off: the same hits, fire and healing show nothing, but the target still loses health.
        resetCounts();
        swings(6);
        // Fire damage and instant healing are added so numbers from causes other than the player's
        // hits are also required to stay hidden.
        steps.add(command("damage @e[tag=dn_f,limit=1] 4 minecraft:on_fire"));
        aim(10);
        steps.add(command("effect give @e[tag=dn_f,limit=1] minecraft:instant_health 1 0"));
        aim(20);
        shot("toggle-2-off-na-luta");
        // madeNone is checked first; only when no number appeared is the lost health required.
        check("off-fight-nothing", client ->
                madeNone(client) != null ? madeNone(client) : lostHealth(client));

        // The off state survives a simulated restart.
        steps.add(once(client -> {
            // Resetting first means a false enabled can only have come back from the saved file.
            Settings.reset();
            Settings.reloadForTest(client.gameDirectory.toPath());
        }));
        check("persists-off", client -> Settings.enabled ? "came back on from the file" : null);

        // On again through the command, then toggled off and on.
        steps.add(command("damagenumbers on"));
        aim(3);
        check("command-on", client -> Settings.enabled ? fileSays(client, "enabled=true") : "still off");
        resetCounts();
        swings(3);
        check("on-again-shows", DemoRecorder::shown);

        steps.add(command("damagenumbers toggle"));
        aim(3);
        check("command-toggle-off", client -> Settings.enabled ? "still on" : null);
        steps.add(command("damagenumbers toggle"));
        aim(3);
        check("command-toggle-on", client -> Settings.enabled ? null : "still off");

        // Off through the key: bind it and simulate a press.
        steps.add(once(client -> {
            DamageNumbers.TOGGLE_KEY.setKey(k);
            KeyMapping.resetMapping();
            KeyMapping.click(k);
        }));
        aim(3);
        shot("toggle-3-tecla-off");
        check("key-off", client -> Settings.enabled ? "still on" : fileSays(client, "enabled=false"));
        resetCounts();
        swings(3);
        check("key-off-fight-nothing", client ->
                madeNone(client) != null ? madeNone(client) : lostHealth(client));

        // on through the key
        steps.add(once(client -> KeyMapping.click(k)));
        aim(3);
        shot("toggle-4-tecla-on");
        check("key-on", client -> Settings.enabled ? null : "still off");
        resetCounts();
        swings(3);
        check("key-on-shows", DemoRecorder::shown);

        // Unbind the key again.
        steps.add(once(client -> {
            // Unbinds the key so the test does not leave it bound.
            DamageNumbers.TOGGLE_KEY.setKey(InputConstants.UNKNOWN);
            KeyMapping.resetMapping();
        }));

        // only_mine: fire and healing stay quiet, own hits still show.
        steps.add(once(client -> Settings.onlyMine = true));
        resetCounts();
        steps.add(command("damage @e[tag=dn_f,limit=1] 4 minecraft:on_fire"));
        aim(20);
        steps.add(command("effect give @e[tag=dn_f,limit=1] minecraft:instant_health 1 0"));
        aim(20);
        // Only madeCount is checked here, since nothing made implies nothing drawn.
        check("only-mine-others-quiet", client ->
                DamageNumbers.madeCount == 0 ? null : "fire or healing shown");
        resetCounts();
        swings(3);
        check("only-mine-own-shows", DemoRecorder::shown);

        steps.add(once(client -> Settings.onlyMine = false));
        resetCounts();
        steps.add(command("damage @e[tag=dn_f,limit=1] 4 minecraft:on_fire"));
        aim(20);
        check("only-mine-off-fire-shows", client ->
                DamageNumbers.madeCount > 0 ? null : "fire not shown");

        // A shot of the config screen with the switch off and only_mine on.
        steps.add(once(client -> {
            // The switch and only_mine are set directly only for this screenshot; defaults are
            // restored and saved right after.
            Settings.enabled = false;
            Settings.onlyMine = true;
            client.setScreen(new ConfigScreen(null));
        }));
        steps.add(wait(10));
        shot("toggle-5-tela-off");
        // Close the menu and save the defaults.
        steps.add(once(client -> {
            client.setScreen(null);
            Settings.reset();
            Settings.save();
        }));
        // Confirms defaults are on with only_mine off in memory and that the saved file says
        // enabled=true.
        check("reset-on", client ->
                Settings.enabled && !Settings.onlyMine ? fileSays(client, "enabled=true") : "not back to defaults");

        steps.add(command("kill @e[tag=dn_f]"));
        steps.add(once(client -> {
            fightMode = false;
            DamageNumbers.LOG.info("TEST toggle RESULT pass={} fail={}", passes, fails);
        }));
        steps.add(wait(10));
    }

    /** A living, alive, non-player entity within six blocks of the player. */
    private static boolean fightable(Minecraft client, Entity e) {
        // Squared distance under 36 means within 6 blocks; players, including the local one, are
        // excluded.
        return e instanceof LivingEntity && e != client.player && !(e instanceof Player)
                && e.isAlive() && e.distanceToSqr(client.player) < 36;
    }

    /**
     * Nearest fightable entity among those the client renders, or null when none is within 6
     * blocks.
     */
    private static Entity fightTarget(Minecraft client) {
        Entity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : client.level.entitiesForRendering()) {
            if (fightable(client, e) && e.distanceToSqr(client.player) < best) {
                best = e.distanceToSqr(client.player);
                target = e;
            }
        }
        return target;
    }

    /** Attacks the nearest target when it is in reach, and always swings the arm. */
    private static void fightSwing(Minecraft client) {
        Entity t = fightTarget(client);
        // A squared distance under 12 is about 3.46 blocks; farther targets get only the swing
        // animation.
        if (t != null && t.distanceToSqr(client.player) < 12) {
            client.gameMode.attack(client.player, t);
        }
        client.player.swing(InteractionHand.MAIN_HAND);
    }

    /** Like {@link #videoFrames}, but turns toward the target before each frame. */
    private static void fightFrames(int count) {
        // Aims and clears chat before each capture, so frames show the target centred and no chat
        // text.
        for (int i = 0; i < count; i++) {
            steps.add(once(client -> {
                lookAtTarget(client);
                client.gui.getChat().clearMessages(false);
                // Frame files are zero padded to four digits, for example video-0042, and take the
                // shared frame counter.
                String n = String.format(Locale.ROOT, "video-%04d", frame++);
                Screenshot.grab(client.gameDirectory, "demo-" + n + ".png",
                        client.getMainRenderTarget(), message -> { });
            }));
        }
    }

    /** Turns the player toward the target, with the pitch clamped to a small range. */
    private static void lookAtTarget(Minecraft client) {
        Entity t = fightTarget(client);
        if (t != null) {
            double dx = t.getX() - client.player.getX();
            double dz = t.getZ() - client.player.getZ();
            // Aims at three quarters of the target's height, measured from the player's eyes.
            double dy = t.getY() + t.getBbHeight() * 0.75 - client.player.getEyeY();
            // Yaw 0 faces +Z here, hence the 90 degree offset: a target straight ahead at dx 0, dz
            // 5 gives atan2(5, 0) = 90 and a yaw of 0.
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
            // Looking up is a negative pitch: dy 1 over 3 blocks gives about -18.4, which the
            // clamp below raises to -10.
            float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
            client.player.setYRot(yaw);
            client.player.setXRot(Math.max(-10.0f, Math.min(25.0f, pitch)));
        }
    }

    /** Segment setup for the hearts video: restore the targets' health, apply the
     *  settings and log the segment's start frame. */
    private static void segment(String name, Settings.Display display, Settings.BurstStyle style,
                                boolean flash, int limit) {
        // Every segment starts from 40 health on all four targets, so earlier damage does not
        // carry over.
        for (String t : new String[]{"a", "b", "c", "d"}) health(t, 40);
        // Eight ticks let the health commands apply before the settings change and the start frame
        // is logged.
        steps.add(wait(8));
        steps.add(once(client -> {
            Settings.display = display;
            Settings.burstStyle = style;
            Settings.hitFlash = flash;
            Settings.heartLimit = limit;
            // Spin is reset to on each segment; callers that want it off set it in a later step.
            Settings.heartSpin = true;
            DamageNumbers.LOG.info("TEST seg {} start={}", name, frame);
        }));
    }

    /** Damages the tagged target as a player attack, via command. */
    private static void hit(String tag, int amount) {
        // Credited to the player with "by @s", which counts as the player's own hit.
        steps.add(command("damage @e[tag=dn_" + tag + ",limit=1] " + amount
                + " minecraft:player_attack by @s"));
    }

    /** Summons a still vindicator facing the player, with the given tag. */
    private static void vindicator(String tag, String where) {
        // NoAI and Silent keep the target still and quiet; the 180 degree rotation faces it back
        // toward the player.
        steps.add(command("execute at @s rotated 0 0 run summon minecraft:vindicator "
                + where + " {NoAI:1b,PersistenceRequired:1b,Silent:1b,Rotation:[180f,0f],"
                + "Tags:[\"dn_" + tag + "\"]}"));
    }

    /**
     * Shots of ground hits with the crit chance raised through both the
     * apothic_attributes and the attributeslib attribute ids.
     */
    private static void apothCritShots() {
        // The same base value is set under both attribute ids; only ids the game knows take
        // effect.
        steps.add(command("attribute @s apothic_attributes:crit_chance base set 10"));
        steps.add(command("attribute @s attributeslib:crit_chance base set 10"));
        steps.add(wait(30));

        // Three hits, each captured 4 ticks after the attack and followed by 36 ticks so the
        // previous number clears.
        for (int i = 1; i <= 3; i++) {
            steps.add(once(DemoRecorder::attackNearest));
            steps.add(wait(4));
            shot("d" + i + "-golpe-no-chao");
            steps.add(wait(36));
        }
        steps.add(once(Minecraft::stop));
    }

    /** Attacks the husk nearest to the player. */
    private static void attackNearest(Minecraft client) {
        Entity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : client.level.entitiesForRendering()) {
            // Only husks count here; if none is loaded the step does nothing.
            if (e instanceof Husk && e.distanceToSqr(client.player) < best) {
                best = e.distanceToSqr(client.player);
                target = e;
            }
        }
        if (target != null) client.gameMode.attack(client.player, target);
    }

    private static String screenName(Minecraft client) {
        return client.screen == null ? "nothing" : client.screen.getClass().getName();
    }

    /**
     * Chat is cleared in the same tick as the capture so no messages appear in the screenshot.
     */
    private static void shot(String name) {
        steps.add(once(client -> {
            client.gui.getChat().clearMessages(false);
            // The image is written under the game directory with a demo- prefix; the result
            // message is ignored.
            Screenshot.grab(client.gameDirectory, "demo-" + name + ".png", client.getMainRenderTarget(),
                    message -> { });
        }));
    }

    /** Presses the skip button of the world backup prompt, once. */
    private static void skipTestWorldBackup(Minecraft client) {
        // Without a screen, or once pressed, there is nothing to do; this runs every tick while
        // the first step waits.
        if (backupSkipped || client.screen == null) return;
        for (GuiEventListener child : client.screen.children()) {
            // The button is found by its translation key rather than its displayed text, so it is
            // matched in any language.
            if (child instanceof Button button
                    && button.getMessage().getContents() instanceof TranslatableContents translatable
                    && translatable.getKey().equals("selectWorld.backupJoinSkipButton")) {
                backupSkipped = true;
                button.onPress();
                return;
            }
        }
    }

    /** Sets the max health and the current health of the tagged entity. */
    private static void health(String tag, int value) {
        // Runs as the first entity with the tag; with no such entity the commands affect nothing.
        String who = "execute as @e[tag=dn_" + tag + ",limit=1] run ";
        // Maximum health is raised before the current health is written, so the new value is not
        // capped by the old maximum.
        steps.add(command(who + "attribute @s minecraft:max_health base set " + value));
        // The same attribute under its older id.
        steps.add(command(who + "attribute @s minecraft:generic.max_health base set " + value));
        // Sets current health to the same value, so the target starts full.
        steps.add(command(who + "data merge entity @s {Health:" + value + "f}"));
    }

    /**
     * The tag becomes dn_<tag>, which every later damage, health and effect selector uses to
     * address this husk.
     */
    private static void husk(String tag, String where) {
        // A still husk facing the player, with the given tag.
        steps.add(command("execute at @s rotated 0 0 run summon minecraft:husk "
                + where + " {NoAI:1b,PersistenceRequired:1b,Silent:1b,"
                + "Rotation:[180f,0f],Tags:[\"dn_" + tag + "\"]}"));
    }

    /** Captures one numbered video frame per tick. */
    private static void videoFrames(int count) {
        // Each frame is its own step, so count frames take count ticks.
        for (int i = 0; i < count; i++) {
            steps.add(once(client -> {
                client.gui.getChat().clearMessages(false);
                String n = String.format(Locale.ROOT, "video-%04d", frame++);
                Screenshot.grab(client.gameDirectory, "demo-" + n + ".png", client.getMainRenderTarget(),
                        message -> { });
            }));
        }
    }

    public static void tick(Minecraft client) {
        // A pending crit fires only while the player is airborne and falling faster than 0.15 per
        // tick, the moment a jump attack counts as a critical hit.
        if (critPending && client.player != null && !client.player.onGround()
                && client.player.getDeltaMovement().y < -0.15) {
            Entity target = null;
            double best = Double.MAX_VALUE;
            for (Entity e : client.level.entitiesForRendering()) {
                // Husks are always candidates; fightable entities join only in fightMode, and the
                // nearest one wins.
                if ((e instanceof Husk || (fightMode && fightable(client, e)))
                        && e.distanceToSqr(client.player) < best) {
                    best = e.distanceToSqr(client.player);
                    target = e;
                }
            }
            if (target != null) {
                client.gameMode.attack(client.player, target);
                client.player.swing(InteractionHand.MAIN_HAND);
            }
            // Cleared whether or not a target was found, so a missed crit is dropped rather than
            // retried.
            critPending = false;
        }

        // The head step may run for many ticks; it is removed only when it reports completion, and
        // the counter is reset for the next step.
        Step step = steps.peek();
        if (step != null && step.tick(client)) {
            steps.poll();
            waited = 0;
        }
    }

    private static Step wait(int ticks) {
        // Finishes on the tick when the counter reaches ticks: wait(10) completes on its tenth
        // tick, and wait(0) or wait(1) on its first.
        return client -> ++waited >= ticks;
    }

    /**
     * Runs the action once and always completes the same tick, so the next step starts on the
     * following tick.
     */
    private static Step once(Consumer<Minecraft> action) {
        return client -> {
            action.accept(client);
            return true;
        };
    }

    private static Step clearChat() {
        return once(client -> client.gui.getChat().clearMessages(false));
    }

    private static Step command(String command) {
        // Sent through the player's connection as a chat command without the slash, so it needs a
        // player to exist.
        return once(client -> client.player.connection.sendCommand(command));
    }

    /**
     * Completion test run once per tick by tick; returning false keeps the step at the head of the
     * queue.
     */
    private interface Step {
        /** @return true when the step finished and the next one may run. */
        boolean tick(Minecraft client);
    }

    /**
     * Verification used by check; any non-null reason counts as a failure.
     */
    private interface Check {
        /** @return null when it passed, otherwise the reason. */
        String test(Minecraft client);
    }
}
