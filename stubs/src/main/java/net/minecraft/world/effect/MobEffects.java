/* Stand-in for the game's MobEffects, written for this project: the two effects the mod reads, with plain colours of their own. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private static final MobEffect POISON_EFFECT = new MobEffect("poison", 0x7C9A2E);
    private static final MobEffect WITHER_EFFECT = new MobEffect("wither", 0x4A3F3A);
    public static final Holder<MobEffect> POISON = () -> POISON_EFFECT;
    public static final Holder<MobEffect> WITHER = () -> WITHER_EFFECT;

    private MobEffects() {}
}
