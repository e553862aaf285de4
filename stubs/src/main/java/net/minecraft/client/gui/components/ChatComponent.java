/* Stand-in for the game's ChatComponent, written for this project: chat lines, printed as they come. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }

    /** Printed lines can't be taken back: nothing to clear. */
    public void clearMessages(boolean clearSentHistory) {
    }
}
