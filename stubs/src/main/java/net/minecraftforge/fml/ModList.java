/* Stand-in for Forge's ModList, written for this project: the loaded mods, found by id. */
package net.minecraftforge.fml;

import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

import standin.ModListBase;

public final class ModList extends ModListBase<ModContainer> {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public List<IModInfo> getMods() {
        return containers().stream().map(ModContainer::getModInfo).toList();
    }
}
