/* Stand-in for the game's ChatComponent, written for this project: chat lines, printed as they come. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
        System.out.println("[chat] " + message.getString());
    }

    public void clearMessages(boolean clearSentHistory) {
        messages.clear();
    }
}
