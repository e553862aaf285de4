/* Stand-in for the game's ComponentContents, written for this project. */
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text these contents show. */
    String resolve();
}
