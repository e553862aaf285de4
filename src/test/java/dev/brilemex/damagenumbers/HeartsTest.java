/*
 * Tests the heart displays: each hit is drawn to an image whose pixels are counted and boxed by
 * colour through TestGame, and the latest popup's private fields (halves, over, shards, heartType)
 * are read by reflection. hit puts every hit in a fresh client level, and popup takes the last
 * entry of the popup list.
 */
package dev.brilemex.damagenumbers;

import static dev.brilemex.damagenumbers.DamageNumbers.WHITE;
import static dev.brilemex.damagenumbers.TestGame.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Husk;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeartsTest {
    /** The plain renderer's full heart at full alpha. */
    private static final int HEART = 0xFFD42020;

    @Test
    void hitShowsRowOfHearts(@TempDir Path dir) throws Exception {
        TestGame game = new TestGame(dir);
        Settings.display = Settings.Display.HEARTS_ROW;
        BufferedImage image = hit(game, new Husk(), 3, "player_attack");
        // A 3-point hit is counted in half hearts: one full heart and a half.
        assertEquals(3, TestGame.get(popup(), "halves"));
        // A full heart then a half: the row is 1.64 times as wide as high (one heart 1, two 2.14).
        Rectangle row = TestGame.bounds(image, HEART);
        // The width-to-height ratio must fall between 1.4 and 1.9, well apart from one heart's 1
        // and two hearts' 2.14.
        double ratio = (double) row.width / row.height;
        assertTrue(ratio > 1.4 && ratio < 1.9, "one and a half hearts: " + row);
        // Heart number is off unless set, so no white pixels appear.
        assertEquals(0, count(image, WHITE), "no number by default");
    }

    @Test
    void numberBesideHeartsOrCountPastLimit(@TempDir Path dir) throws Exception {
        TestGame game = new TestGame(dir);
        Settings.display = Settings.Display.HEARTS_ROW;
        Settings.heartNumber = true;
        BufferedImage image = hit(game, new Husk(), 3, "player_attack");
        Rectangle row = TestGame.bounds(image, HEART);
        // The white number's box must start at or after the right edge of the hearts' box.
        assertTrue(TestGame.bounds(image, WHITE).x >= row.x + row.width, "number right of the hearts");

        Settings.heartNumber = false;
        Settings.heartLimit = 10;
        Husk big = new Husk();
        big.setMaxHealth(100);
        big.setHealth(100);
        // 25 damage is 50 half hearts, past the limit of 10 hearts, so the popup is marked over,
        // keeps 20 halves, and draws a single heart with a count.
        image = hit(game, big, 25, "player_attack");
        assertEquals(true, TestGame.get(popup(), "over"));
        assertEquals(20, TestGame.get(popup(), "halves"));
        assertTrue(count(image, WHITE) > 10, "the count shows");
        row = TestGame.bounds(image, HEART);
        assertTrue(row.width < row.height * 1.3, "one heart: " + row);
    }

    @Test
    void burstStylesThrowPieces(@TempDir Path dir) throws Exception {
        TestGame game = new TestGame(dir);
        Settings.display = Settings.Display.HEARTS_BURST;
        Settings.burstStyle = Settings.BurstStyle.BREAK;
        hit(game, new Husk(), 5, "player_attack"); // two full hearts and a half
        List<?> shards = (List<?>) TestGame.get(popup(), "shards");
        // Five halves make two full hearts and a half; of the 11 shards, only the heart pieces are
        // checked below, each one a half.
        assertEquals(11, shards.size());
        int pieces = 0;
        for (Object s : shards) {
            // Shards that are not heart pieces are skipped.
            if (!(boolean) TestGame.get(s, "heart")) continue;
            pieces++;
            assertEquals(true, TestGame.get(s, "half"));
        }
        assertEquals(5, pieces, "two halves per full heart, plus the half heart");

        for (Settings.BurstStyle style : List.of(Settings.BurstStyle.FLOAT, Settings.BurstStyle.FOUNTAIN)) {
            Settings.burstStyle = style;
            hit(game, new Husk(), 5, "player_attack");
            Object popup = popup();
            // Twelve tick-and-frame steps pass before the pieces are read.
            for (int i = 0; i < 12; i++) {
                game.tick(1);
                game.frame();
            }
            shards = (List<?>) TestGame.get(popup, "shards");
            // One piece per heart: two full hearts and a half.
            assertEquals(3, shards.size());
            for (Object s : shards) {
                float vy = (float) TestGame.get(s, "vy");
                // The sign of vy tells the styles apart: negative for FLOAT, positive for
                // FOUNTAIN.
                assertTrue(style == Settings.BurstStyle.FLOAT ? vy < 0 : vy > 0, style + " piece moving " + vy);
            }
        }
    }

    @Test
    void heartVariantFromEffectsAndDamage(@TempDir Path dir) throws Exception {
        Husk husk = new Husk();
        // -1 means no effect heart; with both effects on, wither takes precedence over poison.
        assertEquals(-1, Hearts.effectType(husk));
        husk.addEffect(MobEffects.POISON);
        assertEquals(Hearts.POISONED, Hearts.effectType(husk));
        husk.addEffect(MobEffects.WITHER);
        assertEquals(Hearts.WITHERED, Hearts.effectType(husk), "wither wins");

        TestGame game = new TestGame(dir);
        Settings.display = Settings.Display.HEARTS_ROW;
        Husk frozen = new Husk();
        // A husk at FREEZE_TICKS gets the frozen heart, and damage of type wither gives the
        // withered heart with no effect on the husk.
        frozen.setTicksFrozen(LivingEntity.FREEZE_TICKS);
        hit(game, frozen, 2, "player_attack");
        assertEquals(Hearts.FROZEN, TestGame.get(popup(), "heartType"));
        hit(game, new Husk(), 2, "wither");
        assertEquals(Hearts.WITHERED, TestGame.get(popup(), "heartType"));
    }

    /** In a new level, hurts the husk spawned ahead and frames 300 ms into its popup. */
    private static BufferedImage hit(TestGame game, Husk husk, float damage, String type) {
        // The new level leaves the previous hit's popups and baselines behind; the player is added
        // back before the husk is spawned.
        game.client.level = new ClientLevel();
        game.client.level.addEntity(game.client.player);
        game.spawn(husk, 0, 5);
        // The tick before the hurt lets the husk be seen at full health, so the hurt shows as a
        // drop.
        game.tick(1);
        TestGame.hurt(husk, damage, type, game.client.player);
        game.tick(7);
        return game.frame();
    }

    private static Object popup() throws Exception {
        List<?> popups = (List<?>) TestGame.get(DamageNumbers.class, "popups");
        return popups.get(popups.size() - 1);
    }
}
