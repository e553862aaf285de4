/* Stand-in for the game's Screenshot, written for this project: the last frame as a PNG under screenshots/. */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> message) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            // Writes the file at once, unlike the game, which saves on a worker thread.
            ImageIO.write(target.getImage(), "png", file);
            message.accept(Component.literal("Saved screenshot as " + file.getPath()));
        } catch (IOException e) {
            message.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
