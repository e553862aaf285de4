/* Stand-in for the game's DamageType, written for this project: only a registry type for keys and tags. */
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {}
}
