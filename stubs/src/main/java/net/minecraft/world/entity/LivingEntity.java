/*
 * Stand-in for the game's LivingEntity, written for this project: health, armour, effects shown as
 * coloured particles, freezing, the last damage taken and whether the player can see it.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;

public class LivingEntity extends Entity {
    /** Ticks of freezing at which an entity counts as fully frozen. */
    public static final int FREEZE_TICKS = 140;
    private static final EntityDataAccessor<List<ParticleOptions>> DATA_EFFECT_PARTICLES = new EntityDataAccessor<>(1);

    private final Set<Holder<MobEffect>> effects = new LinkedHashSet<>();
    private float health;
    private float maxHealth;
    private int armor;
    private int ticksFrozen;
    private int deathTime;
    private boolean hidden;
    private DamageSource lastDamageSource;

    public LivingEntity(String kind, float width, float height, float maxHealth) {
        super(kind, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
        getEntityData().set(DATA_EFFECT_PARTICLES, List.of());
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(maxHealth, health));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public int getArmorValue() {
        return armor;
    }

    public void setArmorValue(int armor) {
        this.armor = armor;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** Takes damage: health drops and the source is remembered. */
    public void hurt(DamageSource source, float amount) {
        lastDamageSource = source;
        setHealth(health - amount);
    }

    public void heal(float amount) {
        setHealth(health + amount);
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** Adds an effect, whose colour joins the entity's synced effect particles. */
    public void addEffect(Holder<MobEffect> effect) {
        effects.add(effect);
        List<ParticleOptions> particles = new ArrayList<>();
        for (Holder<MobEffect> e : effects) particles.add(ColorParticleOption.create(e.value().getColor()));
        getEntityData().set(DATA_EFFECT_PARTICLES, List.copyOf(particles));
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.contains(effect);
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= FREEZE_TICKS;
    }

    /** Puts the entity out of (or back in) sight, as behind a wall. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean hasLineOfSight(Entity other) {
        return !(other instanceof LivingEntity living && living.hidden);
    }

    public void swing(InteractionHand hand) {
    }

    /** A dead entity lies for a second, then leaves the level. */
    @Override
    public void tick() {
        super.tick();
        if (health <= 0 && ++deathTime >= 20) discard();
    }
}
