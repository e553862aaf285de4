/* Stand-in for the game's Abilities, written for this project. */
package net.minecraft.world.entity.player;

public final class Abilities {
    public boolean flying;
}
