/* Stand-in for Forge's ModLoadingContext, written for this project: the container of the mod being constructed. */
package net.minecraftforge.fml;

import java.util.function.Supplier;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private ModContainer activeContainer;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Registers on the container of the mod being constructed. */
    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        activeContainer.registerExtensionPoint(point, extension);
    }

    /** Called by the game's start before it constructs each mod. */
    public void setActiveContainer(ModContainer container) {
        activeContainer = container;
    }

    public ModContainer getActiveContainer() {
        return activeContainer;
    }
}
