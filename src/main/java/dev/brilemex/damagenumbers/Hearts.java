/*
 * Builds the sprite locations for the four heart variants, indexed by the type constants, and
 * draws one heart with a given alpha. effectType picks a variant from the colours of an entity's
 * effect particles. It returns only WITHERED, POISONED or -1, never NORMAL or FROZEN. Any type
 * passed to draw must be 0..3, because it indexes the sprite arrays.
 */
package dev.brilemex.damagenumbers;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * The HUD's heart sprites, in the normal, poisoned, withered and frozen variants.
 */
final class Hearts {
    /**
     * The constants are indexes into PREFIX and the sprite arrays, so their order must match
     * PREFIX.
     */
    static final int NORMAL = 0;
    static final int POISONED = 1;
    static final int WITHERED = 2;
    static final int FROZEN = 3;

    private static final String[] PREFIX = {"", "poisoned_", "withered_", "frozen_"};

    private static final ResourceLocation CONTAINER = ResourceLocation.withDefaultNamespace("hud/heart/container");
    private static final ResourceLocation[] FULL = new ResourceLocation[4];
    private static final ResourceLocation[] HALF = new ResourceLocation[4];
    private static final ResourceLocation[] FULL_BLINK = new ResourceLocation[4];
    private static final ResourceLocation[] HALF_BLINK = new ResourceLocation[4];

    static {
        for (int i = 0; i < 4; i++) {
            // Type 1 full, for example, becomes hud/heart/poisoned_full in the default namespace.
            FULL[i] = ResourceLocation.withDefaultNamespace("hud/heart/" + PREFIX[i] + "full");
            HALF[i] = ResourceLocation.withDefaultNamespace("hud/heart/" + PREFIX[i] + "half");
            FULL_BLINK[i] = ResourceLocation.withDefaultNamespace("hud/heart/" + PREFIX[i] + "full_blinking");
            HALF_BLINK[i] = ResourceLocation.withDefaultNamespace("hud/heart/" + PREFIX[i] + "half_blinking");
        }
    }

    private Hearts() {}

    /**
     * One 9px heart at the current pose's origin, faded to {@code alpha}, optionally over its container.
     */
    static void draw(GuiGraphics g, int type, boolean half, boolean blink, boolean container, int alpha) {
        // Blending is enabled so the alpha in setColor actually fades the sprite.
        RenderSystem.enableBlend();
        // Alpha is clamped to 0..255 and scaled to 0..1; 128 becomes about 0.502.
        g.setColor(1, 1, 1, Math.max(0, Math.min(255, alpha)) / 255f);
        if (container) {
            // The container is drawn first so the heart lands on top of it.
            g.blitSprite(CONTAINER, 0, 0, 9, 9);
        }
        g.blitSprite(blink ? (half ? HALF_BLINK[type] : FULL_BLINK[type]) : (half ? HALF[type] : FULL[type]), 0, 0, 9, 9);
        // Resets the colour so later drawing is not tinted or faded.
        g.setColor(1, 1, 1, 1);
    }

    private static Field particlesField;

    /**
     * Set on the first call so the reflective lookup runs only once; after a failure,
     * particlesField stays null and every later call returns -1.
     */
    private static boolean looked;

    /**
     * Reads wither or poison from the colors of the entity's synced effect particles, found through
     * reflection; -1 when neither is seen or the lookup fails.
     */
    static int effectType(LivingEntity living) {
        try {
            if (!looked) {
                looked = true;
                particlesField = LivingEntity.class.getDeclaredField("DATA_EFFECT_PARTICLES");
                particlesField.setAccessible(true);
            }
            if (particlesField == null) {
                return -1;
            }
            @SuppressWarnings("unchecked")
            var key = (EntityDataAccessor<List<ParticleOptions>>) particlesField.get(null);
            // Masking keeps only the 24 RGB bits for the comparison.
            int wither = MobEffects.WITHER.value().getColor() & 0xFFFFFF;
            int poison = MobEffects.POISON.value().getColor() & 0xFFFFFF;
            boolean poisoned = false;
            for (var o : living.getEntityData().get(key)) {
                if (!(o instanceof ColorParticleOption c)) {
                    continue;
                }
                // Rebuilds 0xRRGGBB from the particle's 0..1 float channels.
                int rgb = Math.round(c.getRed() * 255) << 16
                        | Math.round(c.getGreen() * 255) << 8
                        | Math.round(c.getBlue() * 255);
                if (close(rgb, wither)) {
                    return WITHERED; // wither takes precedence over poison
                }
                // A poison match is only noted, because a later wither particle still wins.
                poisoned |= close(rgb, poison);
            }
            return poisoned ? POISONED : -1;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failure disables the lookup for the rest of the session.
            particlesField = null;
            return -1;
        }
    }

    private static boolean close(int a, int b) {
        // Each channel must differ by less than 6; differences of 3, 0 and 5 match, but 3, 0 and 6
        // do not.
        return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) < 6
                && Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF)) < 6
                && Math.abs((a & 0xFF) - (b & 0xFF)) < 6;
    }
}
