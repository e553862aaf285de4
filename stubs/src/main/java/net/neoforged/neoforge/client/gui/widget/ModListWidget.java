/* Stand-in for NeoForge's ModListWidget, written for this project: the mod list screen's rows, one per mod. */
package net.neoforged.neoforge.client.gui.widget;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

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
