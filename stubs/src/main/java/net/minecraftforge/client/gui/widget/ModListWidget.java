/* Stand-in for Forge's ModListWidget, written for this project: the mod list screen's rows, one per mod. */
package net.minecraftforge.client.gui.widget;

import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

import standin.ModListWidgetBase;

public class ModListWidget extends ModListWidgetBase<IModInfo, ModListWidget.ModEntry> {
    public ModListWidget(int x, int y, int width, List<IModInfo> mods) {
        super(x, y, width, mods.stream().map(ModEntry::new).toList());
    }

    /** One mod's row. */
    public static class ModEntry extends ModListWidgetBase.Row<IModInfo> {
        ModEntry(IModInfo info) {
            super(info, info.getModId());
        }
    }
}
