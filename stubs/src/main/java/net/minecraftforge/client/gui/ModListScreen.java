/* Stand-in for Forge's ModListScreen, written for this project: lists the loaded mods and opens their config screens. */
package net.minecraftforge.client.gui;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.gui.widget.ModListWidget;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

import standin.ModListScreenBase;

/**
 * Only Config and Done buttons here; Forge's screen also has search, sorting and mod details.
 */
public class ModListScreen extends ModListScreenBase<IModInfo, ModListWidget.ModEntry> {
    public ModListScreen(Screen parent) {
        super(parent);
    }

    @Override
    protected ModListWidget createList(int x, int y, int width) {
        return new ModListWidget(x, y, width, ModList.get().getMods());
    }

    @Override
    protected Optional<Screen> configScreen(IModInfo info) {
        return ConfigScreenHandler.getScreenFactoryFor(info).map(f -> f.apply(Minecraft.getInstance(), this));
    }
}
