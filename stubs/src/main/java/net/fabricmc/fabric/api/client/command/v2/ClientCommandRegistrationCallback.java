/* Stand-in for Fabric API's ClientCommandRegistrationCallback, written for this project: client commands join the client's tree. */
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT =
            new Event<>(all -> (dispatcher, registry) -> all.forEach(l -> l.register(dispatcher, registry)));

    void register(CommandDispatcher<Object> dispatcher, Object registryAccess);
}
