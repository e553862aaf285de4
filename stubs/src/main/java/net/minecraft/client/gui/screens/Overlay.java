/* Stand-in for the game's Overlay, written for this project: a loading overlay, which the plain game never shows. */
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
