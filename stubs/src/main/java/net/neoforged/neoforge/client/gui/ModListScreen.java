/* Stand-in for NeoForge's ModListScreen, written for this project: lists the loaded mods and opens their config screens. */
package net.neoforged.neoforge.client.gui;

import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;
import net.neoforged.neoforgespi.language.IModInfo;

import standin.ModListScreenBase;

/**
 * Only Config and Done buttons here; NeoForge's screen also has search, sorting and mod details.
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
        return ModList.get().getModContainerById(info.getModId())
                .flatMap(c -> IConfigScreenFactory.getForMod(info).map(f -> f.createScreen(c, this)));
    }
}
