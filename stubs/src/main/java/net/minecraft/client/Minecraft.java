/*
 * Stand-in for the game's client, written for this project: the game directory, options, the player
 * and level the start creates, the open screen, the resource namespaces and the frame image. It runs
 * until stop is called; the start drives its ticks and frames.
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final ResourceManager resourceManager = new ResourceManager();
    private final RenderTarget mainRenderTarget;
    private boolean running = true;

    public Minecraft(File gameDirectory, int guiWidth, int guiHeight) {
        this.gameDirectory = gameDirectory;
        this.mainRenderTarget = new RenderTarget(guiWidth, guiHeight);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the open screen (calling its removed) and opens the new one at the GUI size. */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) {
            screen.init(this, mainRenderTarget.getImage().getWidth(), mainRenderTarget.getImage().getHeight());
        }
        System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName() + ": " + screen.getTitle().getString()));
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** No loading overlay ever shows in the plain game. */
    public Overlay getOverlay() {
        return null;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
