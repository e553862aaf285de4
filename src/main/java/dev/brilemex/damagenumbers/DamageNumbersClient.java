/*
 * Sets up the client side of the mod: it registers the toggle key, runs DamageNumbers.tick at the
 * end of every client tick, hands each level render's matrices to Projector, draws the numbers on
 * the HUD, and adds locally handled commands built by ConfigScreen.
 */
package dev.brilemex.damagenumbers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

/** Client bootstrap: key mapping, tick and render hooks and client-side commands. */
public final class DamageNumbersClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(DamageNumbers.TOGGLE_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(DamageNumbers::tick);
        // The level render hands the projector this frame's matrices; the HUD then draws the numbers.
        WorldRenderEvents.LAST.register(context -> Projector.capture(
                context.projectionMatrix(), context.positionMatrix(), context.camera().getPosition()));
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> DamageNumbers.draw(graphics));

        // Client-side commands are handled locally rather than by the server.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registry) ->
                ConfigScreen.command(dispatcher));

        // DemoRecorder is installed and given its own end-of-tick hook only when enabled() returns
        // true at startup; otherwise no recorder code runs for the session.
        if (DemoRecorder.enabled()) {
            DemoRecorder.install();
            ClientTickEvents.END_CLIENT_TICK.register(DemoRecorder::tick);
        }
    }
}
