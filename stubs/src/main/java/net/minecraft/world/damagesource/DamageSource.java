/* Stand-in for the game's DamageSource, written for this project: the damage type and the entity behind it. */
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public final class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity entity;

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return tag.contains(type);
    }

    public Entity getEntity() {
        return entity;
    }
}
