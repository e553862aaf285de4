/* Stand-in for the game's GuiEventListener, written for this project: a part of a screen that takes clicks. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
