/* Stand-in for the game's MobEffect, written for this project: an effect's name and particle colour. */
package net.minecraft.world.effect;

public final class MobEffect {
    private final String name;
    private final int color;

    MobEffect(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return name;
    }
}
