/*
 * Client-only NeoForge entry point that plugs the shared code into the loader's events. It
 * registers the toggle key mapping on the mod bus, the config screen factory, the client command,
 * the level render's matrices for Projector, drawing after the GUI, and a DamageNumbers.tick call
 * after every client tick. When DemoRecorder is enabled, it also supplies hooks that open
 * NeoForge's mod list, select this mod in it and open its config screen, and it ticks the recorder
 * after each client tick.
 */
package dev.brilemex.damagenumbers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "brilemex_damagenumbers", dist = Dist.CLIENT)
public final class DamageNumbersNeoForge {
    public DamageNumbersNeoForge(IEventBus modBus, ModContainer container) {
        // Key mappings must go through this mod-bus event.
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(DamageNumbers.TOGGLE_KEY));

        // The factory is registered only when DemoRecorder.noConfigScreen() is false; it receives
        // the screen to return to as parent.
        if (!DemoRecorder.noConfigScreen()) {
            container.registerExtensionPoint(
                    IConfigScreenFactory.class, (ignored, parent) -> new ConfigScreen(parent));
        }
        // client commands are registered through their own event
        NeoForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) ->
                ConfigScreen.command(event.getDispatcher()));

        // The level render hands the projector this frame's matrices; the GUI then draws the numbers
        // on top, unless the GUI is hidden.
        NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> Projector.capture(
                event.getProjectionMatrix(), event.getModelViewMatrix(), event.getCamera().getPosition()));
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post event) -> {
            if (!Minecraft.getInstance().options.hideGui) {
                DamageNumbers.draw(event.getGuiGraphics());
            }
        });

        // Post fires after each client tick has run.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post ignored) ->
                DamageNumbers.tick(Minecraft.getInstance()));

        if (DemoRecorder.enabled()) {
            // These hooks supply the NeoForge-specific screen handling that DemoRecorder uses.
            DemoRecorder.modList = new DemoRecorder.ModListHooks() {
                @Override
                public Screen open(Screen parent) {
                    return new ModListScreen(parent);
                }

                @Override
                public void select(Screen s) {
                    if (s instanceof ModListScreen ml) {
                        // Scans every ModListWidget among the screen's children and selects the
                        // entry with this mod id; if none matches, nothing is selected.
                        for (var w : ml.children())
                            if (w instanceof ModListWidget mw)
                                for (var e : mw.children())
                                    if ("brilemex_damagenumbers".equals(e.getInfo().getModId())) ml.setSelected(e);
                    }
                }

                @Override
                public Screen config(Screen parent) {
                    // Goes through the registered factory, so the result is null when no factory
                    // was registered or the container is missing.
                    return ModList.get()
                            .getModContainerById("brilemex_damagenumbers")
                            .flatMap(c -> IConfigScreenFactory.getForMod(c.getModInfo())
                                    .map(f -> f.createScreen(c, parent)))
                            .orElse(null);
                }
            };
            // The hooks are assigned before install is called.
            DemoRecorder.install();
            NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post ignored) -> DemoRecorder.tick(Minecraft.getInstance()));
        }
    }
}
