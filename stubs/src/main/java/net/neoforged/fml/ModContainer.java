/* Stand-in for NeoForge's ModContainer, written for this project: a loaded mod's id, info and extension points. */
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

import standin.ModContainerBase;

public class ModContainer extends ModContainerBase {
    private final IModInfo info = this::getModId;

    /** Called by the game's start for each mod it loads. */
    public ModContainer(String modId) {
        super(modId);
    }

    public IModInfo getModInfo() {
        return info;
    }

    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        putExtension(type, () -> extension);
    }
}
