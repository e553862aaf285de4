/* Stand-in for NeoForge's IConfigScreenFactory, written for this project: builds a mod's config screen, found through its container. */
package net.neoforged.neoforge.client.gui;

import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);

    /** The factory the mod registered on its container, if any. */
    static Optional<IConfigScreenFactory> getForMod(IModInfo info) {
        return ModList.get().getModContainerById(info.getModId())
                .flatMap(c -> c.getCustomExtension(IConfigScreenFactory.class));
    }
}
