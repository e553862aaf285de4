/* Stand-in for the game's Holder, written for this project: a registered value. */
package net.minecraft.core;

@FunctionalInterface
public interface Holder<T> {
    T value();
}
