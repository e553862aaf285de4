/* Stand-in for Forge's ModContainer, written for this project: a loaded mod's id, info, event bus and extension points. */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.forgespi.language.IModInfo;
import net.neoforged.bus.api.IEventBus;

import standin.ModContainerBase;

public class ModContainer extends ModContainerBase {
    private final IEventBus modBus;
    private final IModInfo info = this::getModId;

    /** Called by the game's start for each mod it loads. */
    public ModContainer(String modId, IEventBus modBus) {
        super(modId);
        this.modBus = modBus;
    }

    public IModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return modBus;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        putExtension(point, extension);
    }
}
