/*
 * Stand-in for the game's ClientPacketListener, written for this project: a command is run by the
 * client's own command tree when its first word is there, as the loaders do, and otherwise goes to
 * the server stand-in, which prints it.
 */
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;

public class ClientPacketListener {
    private final CommandDispatcher<Object> clientCommands;

    public ClientPacketListener(CommandDispatcher<Object> clientCommands) {
        this.clientCommands = clientCommands;
    }

    public void sendCommand(String command) {
        if (clientCommands.getRoot().getChild(command.trim().split(" +")[0]) == null) {
            System.out.println("[server] /" + command);
            return;
        }
        try {
            clientCommands.execute(command, null);
        } catch (CommandSyntaxException e) {
            Minecraft.getInstance().gui.getChat().addMessage(Component.literal(e.getMessage()));
        }
    }

    /** An entity's animation from the server; the plain game shows none. */
    public void handleAnimate(ClientboundAnimatePacket packet) {
    }
}
