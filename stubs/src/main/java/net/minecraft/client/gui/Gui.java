/* Stand-in for the game's Gui, written for this project: the chat and the action bar, printed as text. */
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        System.out.println("[action bar] " + message.getString());
    }
}
