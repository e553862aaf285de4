/* Stand-in for Forge's RegisterClientCommandsEvent, written for this project: posted to add client commands. */
package net.minecraftforge.client.event;

import com.mojang.brigadier.CommandDispatcher;

import standin.RegisterClientCommandsBase;

public class RegisterClientCommandsEvent extends RegisterClientCommandsBase {
    public RegisterClientCommandsEvent(CommandDispatcher<Object> dispatcher) {
        super(dispatcher);
    }
}
