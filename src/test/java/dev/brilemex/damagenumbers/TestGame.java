package dev.brilemex.damagenumbers;

import com.mojang.brigadier.CommandDispatcher;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Path;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** A client as the start builds it: the player at the origin facing +Z, default settings, a client command tree. */
final class TestGame {
    static final int W = 480;
    static final int H = 270;
    final Minecraft client;
    final CommandDispatcher<Object> commands = new CommandDispatcher<>();

    TestGame(Path dir) {
        client = new Minecraft(dir.toFile(), W, H);
        client.level = new ClientLevel();
        client.player = new LocalPlayer(new ClientPacketListener(commands));
        client.level.addEntity(client.player);
        Settings.reset();
        Settings.reloadForTest(dir);
    }

    <E extends LivingEntity> E spawn(E e, double x, double z) {
        e.setPos(x, 0, z);
        client.level.addEntity(e);
        return e;
    }

    static void hurt(LivingEntity e, float amount, String type, Entity by) {
        e.hurt(new DamageSource(DamageTypes.key(type), by), amount);
    }

    /** Client ticks as the game runs them: clock, level, then the mod's end-of-tick work. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            Util.advance(50);
            client.level.tick();
            DamageNumbers.tick(client);
        }
    }

    /** One frame: the level render's matrices for the player's eyes, then the HUD draw. */
    BufferedImage frame() {
        Projector.capture(new Matrix4f().perspective((float) Math.toRadians(70), (float) W / H, 0.05f, 1000f),
                new Matrix4f().rotateY((float) Math.PI), new Vec3(0, client.player.getEyeY(), 0));
        BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        DamageNumbers.draw(new GuiGraphics(image));
        return image;
    }

    /** How many pixels hold exactly this colour. */
    static int count(BufferedImage image, int argb) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) if (image.getRGB(x, y) == argb) n++;
        }
        return n;
    }

    /** The box around every pixel of this colour; null when there is none. */
    static Rectangle bounds(BufferedImage image, int argb) {
        Rectangle box = null;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) != argb) continue;
                if (box == null) box = new Rectangle(x, y, 1, 1);
                else box.add(new Rectangle(x, y, 1, 1));
            }
        }
        return box;
    }

    /** A private field of the object, or a static one of the class. */
    static Object get(Object o, String name) throws Exception {
        Field f = (o instanceof Class<?> c ? c : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }
}
