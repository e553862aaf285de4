/* Stand-in for the game's ResourceKey, written for this project: the id of a registry entry. */
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
