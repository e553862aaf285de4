/*
 * Tests the number popups: husks are spawned around the player and hurt or healed, and each tick's
 * new popups are counted through DamageNumbers.madeCount. Rendered frames are checked by pixel
 * colour for placement, colour and the marks beside the number. Crit marks come from both mixin
 * handlers, called by reflection. The vanilla one is an instance method of an abstract class, so
 * an empty subclass is defined at run time with ASM and kept for later calls.
 */
package dev.brilemex.damagenumbers;

import static dev.brilemex.damagenumbers.DamageNumbers.GOLD;
import static dev.brilemex.damagenumbers.DamageNumbers.GREEN;
import static dev.brilemex.damagenumbers.DamageNumbers.RED;
import static dev.brilemex.damagenumbers.DamageNumbers.WHITE;
import static dev.brilemex.damagenumbers.TestGame.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class NumbersTest {
    private static final String MELEE = "player_attack";

    @Test
    void dropDrawsNumberAtProjectedSpot(@TempDir Path dir) {
        // A number for the husk behind is still made but draws nothing, while the one ahead is
        // drawn near the middle of the width and above the middle of the height.
        TestGame game = new TestGame(dir);
        Husk ahead = game.spawn(new Husk(), 0, 5);
        Husk behind = game.spawn(new Husk(), 0, -5);
        game.tick(1);
        assertEquals(1, made(game, behind, 6, game.client.player));
        game.tick(5);
        // Every pixel of the frame must still be 0.
        assertEquals(TestGame.W * TestGame.H, count(game.frame(), 0), "nothing drawn behind the eye");
        assertEquals(1, made(game, ahead, 6, game.client.player));
        game.tick(5);
        Rectangle digits = TestGame.bounds(game.frame(), WHITE);
        assertTrue(Math.abs(digits.getCenterX() - TestGame.W / 2.0) < 40, "centred: " + digits);
        assertTrue(digits.getMaxY() < TestGame.H / 2.0, "above the eyes: " + digits);
    }

    @Test
    void colourFollowsKindAndDamageType(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        Husk burning = game.spawn(new Husk(), -2, 5);
        Husk dying = game.spawn(new Husk(), 0, 5);
        Husk healed = game.spawn(new Husk(), 2, 5);
        healed.setHealth(10);
        game.tick(1);
        // Fire damage with no attacker is expected in orange, and the 20-point melee hit on the
        // middle husk in the kill red.
        TestGame.hurt(burning, 4, "on_fire", null);
        TestGame.hurt(dying, 20, MELEE, game.client.player);
        healed.heal(2);
        game.tick(7);
        BufferedImage image = game.frame();
        assertTrue(count(image, 0xFFFF8A2A) > 10, "fire orange");
        assertTrue(count(image, RED) > 10, "kill red");
        // Mid rows of "+2" are 7 units wide and 3 high; a bare "2" would be square.
        Rectangle heal = TestGame.bounds(image, GREEN);
        // Three mid rows seven units wide give 7 / 3 ≈ 2.3, above the 1.8 checked, where a square
        // would give 1.
        assertTrue(heal.width > heal.height * 1.8, "'+' before the heal: " + heal);
    }

    @Test
    void critMarkFromEitherMixinColoursNextDrop(@TempDir Path dir) throws Throwable {
        // A critical-hit animation five ticks before the hit turns the 6 gold with no white left,
        // and "6!" gives 5 / 3 ≈ 1.67, above the 1.4 checked.
        BufferedImage crit = markedHit(dir, id -> animate(id, ClientboundAnimatePacket.CRITICAL_HIT), 5);
        Rectangle gold = TestGame.bounds(crit, GOLD);
        assertEquals(0, count(crit, WHITE));
        // Mid rows of "6!" are 5 units wide and 3 high; a bare "6" would be square.
        assertTrue(gold.width > gold.height * 1.4, "'!' after the crit: " + gold);
        // Action 0 is not the critical-hit action, so the handler marks nothing.
        assertEquals(0, count(markedHit(dir, id -> animate(id, 0), 0), GOLD), "a swing is no crit");
        // The mark from the other handler still holds for a hit 6 ticks later and is gone at 7,
        // leaving a white number.
        assertTrue(count(markedHit(dir, NumbersTest::apothCrit, 5), GOLD) > 10, "6 ticks on");
        BufferedImage late = markedHit(dir, NumbersTest::apothCrit, 6);
        assertEquals(0, count(late, GOLD), "7 ticks on");
        assertTrue(count(late, WHITE) > 10);
    }

    @Test
    void comboCountsOwnHitsInARow(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        Settings.ending = Settings.Ending.VANISH; // each number is gone before the one checked next
        LocalPlayer me = game.client.player;
        Husk husk = game.spawn(new Husk(), 0, 5);
        game.tick(1);
        made(game, husk, 2, me);
        game.tick(5);
        assertEquals(0, count(game.frame(), GOLD), "a first hit has no combo");
        // The 24 ticks bring the second hit to 30 ticks after the first, which still counts as a
        // combo; 31 further down no longer does.
        game.tick(24);
        made(game, husk, 2, me); // 30 ticks after the first
        game.tick(5);
        BufferedImage two = game.frame();
        Rectangle combo = TestGame.bounds(two, GOLD);
        Rectangle number = TestGame.bounds(two, WHITE);
        // The gold x2 must exist and start at or past the white number's right edge.
        assertTrue(combo != null && combo.x >= number.x + number.width, "x2 right of the number");
        // A husk beside it is the attacker here; its hit breaks the run even though the own hit
        // follows the x2 by only 7 ticks.
        made(game, husk, 2, game.spawn(new Husk(), 2, 5));
        made(game, husk, 2, me); // 7 ticks after the x2, but another hit came between
        game.tick(12);
        assertEquals(0, count(game.frame(), GOLD), "reset by another's hit");
        game.tick(18);
        made(game, husk, 2, me); // 31 ticks after the last own hit
        game.tick(5);
        assertEquals(0, count(game.frame(), GOLD), "too late for a combo");
    }

    @Test
    void filtersChooseWhoseChangesShow(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        LocalPlayer me = game.client.player;
        Husk husk = game.spawn(new Husk(), 0, 4);
        Husk mob = game.spawn(new Husk(), 1, 4);
        Player friend = game.spawn(new Player(), -1, 4);
        ArmorStand stand = game.spawn(new ArmorStand(), 2, 4);
        game.tick(1);
        // No number for an armour stand, while a player hit by a mob gets one as long as Players
        // is on.
        assertEquals(0, made(game, stand, 2, me), "armour stand");
        assertEquals(1, made(game, friend, 2, mob));
        Settings.players = false;
        assertEquals(0, made(game, friend, 2, me), "players off");
        // Self is off unless set, so the local player's own drop shows nothing until Self is
        // turned on.
        assertEquals(0, made(game, me, 2, mob), "self off");
        Settings.self = true;
        assertEquals(1, made(game, me, 2, mob), "self on");
        Settings.onlyMine = true;
        // With Only mine, a hit shows only when the local player dealt it; a heal shows nothing,
        // even after an own hit.
        assertEquals(0, made(game, husk, 2, mob), "another's hit");
        assertEquals(0, made(game, husk, 2, null), "no attacker");
        assertEquals(1, made(game, husk, 2, me), "own hit");
        assertEquals(0, made(game, husk, -1, null), "a heal, even after an own hit");
    }

    @Test
    void rangeAndSightLimitNumbers(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        LocalPlayer me = game.client.player;
        // Husks at 32 and 33 blocks bracket the distance of 32 the config screen shows before any
        // change.
        Husk edge = game.spawn(new Husk(), 0, 32);
        Husk far = game.spawn(new Husk(), 0, 33);
        Husk near = game.spawn(new Husk(), 0, 6);
        Husk walled = game.spawn(new Husk(), 0, 7);
        // setHidden marks two husks as out of sight: hidden, the one at 6 blocks still shows and
        // the one at 7 does not, unless throughWalls is on.
        near.setHidden(true);
        walled.setHidden(true);
        game.tick(1);
        assertEquals(1, made(game, edge, 2, me), "at the distance");
        assertEquals(0, made(game, far, 2, me), "past the distance");
        assertEquals(1, made(game, near, 2, me), "hidden within 6");
        assertEquals(0, made(game, walled, 2, me), "hidden past 6");
        Settings.throughWalls = true;
        assertEquals(1, made(game, walled, 2, me), "through walls");
        // Moved to 40, past the distance, the husk's drop makes no number.
        edge.setPos(0, 0, 40);
        assertEquals(0, made(game, edge, 2, me), "away");
        edge.setPos(0, 0, 10);
        // Moved back, a tick with no damage makes none: the husk gets a fresh baseline, so the
        // drop while away is never reported.
        assertEquals(0, made(game, edge, 0, me), "back: a fresh baseline, not the drop while away");
        assertEquals(1, made(game, edge, 2, me));
    }

    @Test
    void switchingOffOrChangingLevelClearsState(@TempDir Path dir) {
        TestGame game = new TestGame(dir);
        LocalPlayer me = game.client.player;
        Husk husk = game.spawn(new Husk(), 0, 5);
        game.tick(1);
        made(game, husk, 2, me);
        // Switching off suppresses the drop.
        Settings.enabled = false;
        assertEquals(0, made(game, husk, 2, me), "off");
        Settings.enabled = true;
        // A tick with no damage after switching back on makes none, so the drop made while off was
        // not kept.
        assertEquals(0, made(game, husk, 0, me), "the drop while off is not shown");
        game.tick(3);
        assertEquals(0, count(game.frame(), WHITE), "the number from before is gone");

        made(game, husk, 2, me);
        // A crit mark and a hurt not yet ticked are left pending when the level is replaced.
        DamageNumbers.markCrit(husk.getId());
        TestGame.hurt(husk, 2, MELEE, me);
        game.client.level = new ClientLevel();
        game.client.level.addEntity(me);
        game.client.level.addEntity(husk);
        // The hurt from before the swap gives no number in the new level.
        assertEquals(0, made(game, husk, 0, me), "no drop across levels");
        game.tick(4);
        assertEquals(0, count(game.frame(), WHITE), "the old level's number is gone");
        // The hit lands 6 ticks after the mark, when markedHit shows a mark still holding, so the
        // missing gold comes from the level change.
        assertEquals(1, made(game, husk, 2, me)); // 6 ticks after the mark
        game.tick(5);
        BufferedImage image = game.frame();
        assertEquals(0, count(image, GOLD), "crit mark dropped");
        assertTrue(count(image, WHITE) > 10);
    }

    /** Hurts (or, for a negative amount, heals) then ticks once; returns the popups made. */
    private static int made(TestGame game, LivingEntity e, float amount, Entity by) {
        // An amount of 0 only ticks; the result is how far madeCount rose over that one tick.
        int before = DamageNumbers.madeCount;
        if (amount < 0) e.heal(-amount);
        else if (amount > 0) TestGame.hurt(e, amount, MELEE, by);
        game.tick(1);
        return DamageNumbers.madeCount - before;
    }

    /** A fresh game whose husk ahead is marked, hurt {@code wait} ticks later, and framed 300 ms on. */
    private static BufferedImage markedHit(Path dir, ThrowingConsumer<Integer> mark, int wait) throws Throwable {
        // The husk is spawned 5 ahead and ticked once before the mark, so it has a baseline before
        // the hurt.
        TestGame game = new TestGame(dir);
        Husk husk = game.spawn(new Husk(), 0, 5);
        game.tick(1);
        mark.accept(husk.getId());
        game.tick(wait);
        TestGame.hurt(husk, 6, MELEE, game.client.player);
        game.tick(7);
        return game.frame();
    }

    private static void apothCrit(int id) throws Exception {
        // The Apoth handler is called statically with the husk id and a non-cancellable
        // CallbackInfo.
        handler("ApothCritMixin", "apothCrit", int.class).invoke(null, id, new CallbackInfo("apothCrit", false));
    }

    /**
     * Kept across calls because a class of the same name can be defined only once through the same
     * lookup.
     */
    private static Object listener;

    /** The vanilla handler belongs to an abstract class: a bare subclass stands in for the woven listener. */
    private static void animate(int id, int action) throws Throwable {
        Method m = handler("VanillaCritMixin", "handleAnimate", ClientboundAnimatePacket.class);
        if (listener == null) {
            // The subclass takes the handler class's internal name plus Woven, so it lands in the
            // same package, as defineClass on a privateLookupIn lookup requires.
            String sup = Type.getInternalName(m.getDeclaringClass());
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            // A Java 17 class with no access flags that extends the mixin class; COMPUTE_MAXS
            // replaces the zero maxima passed to visitMaxs.
            w.visit(Opcodes.V17, 0, sup + "Woven", null, sup, null);
            // Its only constructor calls the superclass's no-argument constructor.
            MethodVisitor init = w.visitMethod(0, "<init>", "()V", null, null);
            init.visitVarInsn(Opcodes.ALOAD, 0);
            init.visitMethodInsn(Opcodes.INVOKESPECIAL, sup, "<init>", "()V", false);
            init.visitInsn(Opcodes.RETURN);
            init.visitMaxs(0, 0);
            MethodHandles.Lookup in = MethodHandles.privateLookupIn(m.getDeclaringClass(), MethodHandles.lookup());
            listener = in.findConstructor(in.defineClass(w.toByteArray()), MethodType.methodType(void.class)).invoke();
        }
        // The handler is invoked on the instance with a fresh packet and a non-cancellable
        // CallbackInfo.
        m.invoke(listener, new ClientboundAnimatePacket(id, action), new CallbackInfo("handleAnimate", false));
    }

    private static Method handler(String mixin, String name, Class<?> arg) throws Exception {
        // Handlers are named brilemex_damagenumbers$ plus the method name and take the argument
        // and a CallbackInfo; they are private, hence setAccessible.
        Method m = Class.forName("dev.brilemex.damagenumbers.mixin." + mixin)
                .getDeclaredMethod("brilemex_damagenumbers$" + name, arg, CallbackInfo.class);
        m.setAccessible(true);
        return m;
    }
}
