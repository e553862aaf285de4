/* Shared part of the Forge and NeoForge ModList stand-ins, written for this project: the loaded mods' containers, in load order. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class ModListBase<C extends ModContainerBase> {
    private final List<C> containers = new ArrayList<>();

    /** Called by the game's start for each mod it loads. */
    public void add(C container) {
        containers.add(container);
    }

    public Optional<C> getModContainerById(String modId) {
        return containers.stream().filter(c -> c.getModId().equals(modId)).findFirst();
    }

    protected List<C> containers() {
        return containers;
    }
}
