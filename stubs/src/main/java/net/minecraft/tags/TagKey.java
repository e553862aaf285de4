/* Stand-in for the game's TagKey, written for this project: a tag together with the ids that belong to it. */
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<String> members) {
    static <T> TagKey<T> of(String name, String... members) {
        return new TagKey<>(ResourceLocation.withDefaultNamespace(name), Set.of(members));
    }

    public boolean contains(ResourceKey<T> key) {
        return members.contains(key.location().getPath());
    }
}
