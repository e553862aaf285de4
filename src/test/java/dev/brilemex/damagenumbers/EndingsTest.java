/*
 * Tests how popups end: with the shatter ending an expired number turns into flying pieces, while
 * the other endings, and heals even under shatter, remove the popup whole. The popup list and the
 * popups' fields are private and read through TestGame.get. run advances one tick and one frame
 * per step, which the comments count as 50 ms.
 */
package dev.brilemex.damagenumbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.monster.Husk;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndingsTest {
    @Test
    void shatterBreaksExpiredNumberIntoFlyingPixels(@TempDir Path dir) throws Exception {
        TestGame game = new TestGame(dir);
        Settings.ending = Settings.Ending.SHATTER;
        Husk husk = game.spawn(new Husk(), 0, 5);
        game.tick(1);
        TestGame.hurt(husk, 6, "player_attack", game.client.player);
        game.tick(1);
        Object popup = popups().get(0);
        run(game, 16); // 800 ms: still a number
        assertNull(TestGame.get(popup, "shards"));
        run(game, 1); // 850 ms: its life is over
        List<?> shards = (List<?>) TestGame.get(popup, "shards");
        // The glyph for 6 lights 3 + 1 + 3 + 2 + 3 = 12 pixels, one piece each.
        assertEquals(12, shards.size(), "one piece per pixel of the 6");
        Object piece = shards.get(0);
        float x = (float) TestGame.get(piece, "x");
        float y = (float) TestGame.get(piece, "y");
        run(game, 2);
        // Both coordinates are joined into one string, so a change in either one passes.
        assertNotEquals(x + "," + y, TestGame.get(piece, "x") + "," + TestGame.get(piece, "y"), "the piece flies");
        run(game, 16); // every piece lives under 800 ms
        assertEquals(List.of(), popups());
    }

    @Test
    void otherEndingsRemoveThePopup(@TempDir Path dir) throws Exception {
        TestGame game = new TestGame(dir);
        Husk husk = game.spawn(new Husk(), 0, 5);
        game.tick(1);
        // In 50 ms frames: a hit lives 850 ms and fades 400 more, a heal lives 1100.
        assertEquals(24, framesShown(game, husk, Settings.Ending.FADE, false));
        assertEquals(16, framesShown(game, husk, Settings.Ending.VANISH, false));
        assertEquals(21, framesShown(game, husk, Settings.Ending.SHATTER, true), "heals never shatter");
    }

    /** Hurts or heals the husk and counts the 50 ms frames its popup stays whole in the list. */
    private static int framesShown(TestGame game, Husk husk, Settings.Ending ending, boolean heal) throws Exception {
        Settings.ending = ending;
        if (heal) husk.heal(2);
        else TestGame.hurt(husk, 2, "player_attack", game.client.player);
        game.tick(1);
        Object popup = popups().get(0);
        int frames = 0;
        // Each pass checks the popup is still whole, with no shards, then advances a frame, until
        // the list is empty.
        for (; !popups().isEmpty(); frames++) {
            assertNull(TestGame.get(popup, "shards"));
            run(game, 1);
        }
        // The last pass is the frame that removes the popup, so it is not counted: 850 ms is 17
        // passes and 16 frames shown.
        return frames - 1;
    }

    private static void run(TestGame game, int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.tick(1);
            game.frame();
        }
    }

    /**
     * DamageNumbers keeps its popups in a private static field.
     */
    private static List<?> popups() throws Exception {
        return (List<?>) TestGame.get(DamageNumbers.class, "popups");
    }
}
