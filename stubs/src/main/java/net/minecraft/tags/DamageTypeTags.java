/* Stand-in for the game's DamageTypeTags, written for this project: the tags the mod asks about, with their damage types. */
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = TagKey.of("is_fire", "in_fire", "on_fire", "lava", "hot_floor", "fireball");
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.of("is_explosion", "explosion", "player_explosion", "fireworks");
    public static final TagKey<DamageType> IS_FREEZING = TagKey.of("is_freezing", "freeze");
    public static final TagKey<DamageType> IS_LIGHTNING = TagKey.of("is_lightning", "lightning_bolt");
    public static final TagKey<DamageType> IS_DROWNING = TagKey.of("is_drowning", "drown");
    public static final TagKey<DamageType> IS_FALL = TagKey.of("is_fall", "fall", "stalagmite");

    private DamageTypeTags() {}
}
