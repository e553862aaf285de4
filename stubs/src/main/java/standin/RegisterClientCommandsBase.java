/* Shared part of the Forge and NeoForge RegisterClientCommandsEvent stand-ins, written for this project: hands out the client command dispatcher. */
package standin;

import com.mojang.brigadier.CommandDispatcher;

import net.neoforged.bus.api.Event;

public abstract class RegisterClientCommandsBase extends Event {
    private final CommandDispatcher<Object> dispatcher;

    protected RegisterClientCommandsBase(CommandDispatcher<Object> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<Object> getDispatcher() {
        return dispatcher;
    }
}
