/*
 * Sets up a client-side damage numbers mod under Forge. The constructor registers a display test
 * that accepts any remote, then runs client() only on the client dist. client() registers the
 * toggle key on the mod event bus and, unless DemoRecorder turns it off, a config screen factory.
 * It then adds Forge-bus listeners for client commands, the level render's matrices, drawing
 * after the GUI, and end-of-tick updates. When DemoRecorder is enabled, it gets hooks to open the
 * mod list, select this mod's entry and build its config screen, then installs the recorder and
 * gives it its own tick listener.
 */
package dev.brilemex.damagenumbers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.client.gui.widget.ModListWidget;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("brilemex_damagenumbers")
public final class DamageNumbersForge {
    public DamageNumbersForge() {
        // Accept any remote version so this client-side mod never blocks connecting
        ModLoadingContext.get().registerExtensionPoint(
                IExtensionPoint.DisplayTest.class,
                () -> new IExtensionPoint.DisplayTest(
                        () -> "OHNOES\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31" +
                                "\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31" +
                                "\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31",
                        (remote, server) -> true));

        // client() is invoked only on the client dist, so the client-only classes it refers to are
        // not reached on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> DamageNumbersForge::client);
    }

    private static void client() {
        // RegisterKeyMappingsEvent is posted on the mod event bus, so this listener goes there
        // rather than on MinecraftForge.EVENT_BUS.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterKeyMappingsEvent event) ->
                event.register(DamageNumbers.TOGGLE_KEY));

        // When noConfigScreen() is true, no factory is registered, and config() in the hooks below
        // then finds none and returns null.
        if (!DemoRecorder.noConfigScreen()) {
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ConfigScreen(parent)));
        }

        MinecraftForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) ->
                ConfigScreen.command(event.getDispatcher()));

        // The level render hands the projector this frame's matrices before the GUI draws.
        MinecraftForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> Projector.capture(
                event.getProjectionMatrix(), event.getPoseStack().last().pose(), event.getCamera().getPosition()));

        MinecraftForge.EVENT_BUS.addListener((RenderGuiEvent.Post event) -> {
            // The Post event runs after the GUI has rendered, so the numbers are drawn on top of
            // it; drawing is skipped while hideGui is true.
            if (!Minecraft.getInstance().options.hideGui) {
                DamageNumbers.draw(event.getGuiGraphics());
            }
        });

        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            // ClientTickEvent fires in both the START and END phases, so checking the phase makes
            // tick() run once per client tick.
            if (event.phase == TickEvent.Phase.END) {
                DamageNumbers.tick(Minecraft.getInstance());
            }
        });

        if (DemoRecorder.enabled()) {
            DemoRecorder.modList = new DemoRecorder.ModListHooks() {
                @Override public Screen open(Screen parent) { return new ModListScreen(parent); }
                @Override public void select(Screen screen) {
                    // Screens that are not a ModListScreen are ignored; every entry whose mod id
                    // matches is passed to setSelected.
                    if (screen instanceof ModListScreen list) {
                        for (var w : list.children())
                            if (w instanceof ModListWidget mods)
                                for (var e : mods.children())
                                    if ("brilemex_damagenumbers".equals(e.getInfo().getModId()))
                                        list.setSelected(e);
                    }
                }
                @Override public Screen config(Screen parent) {
                    // Each step can come up empty: there may be no container for the id, or no
                    // factory registered for it. In either case the result is null.
                    return ModList.get().getModContainerById("brilemex_damagenumbers")
                            .flatMap(c -> ConfigScreenHandler.getScreenFactoryFor(c.getModInfo()))
                            .map(f -> f.apply(Minecraft.getInstance(), parent))
                            .orElse(null);
                }
            };
            DemoRecorder.install();
            // This listener exists only when the recorder is enabled, and it also runs in the END
            // phase only.
            MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
                if (event.phase == TickEvent.Phase.END) DemoRecorder.tick(Minecraft.getInstance());
            });
        }
    }
}
