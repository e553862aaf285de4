/* Stand-in for NeoForge's ClientTickEvent, written for this project: posted before and after each client tick. */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Posted before the tick runs. */
    public static class Pre extends ClientTickEvent {
    }

    /** Posted after the tick has run. */
    public static class Post extends ClientTickEvent {
    }
}
