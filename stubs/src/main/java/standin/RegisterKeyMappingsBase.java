/* Shared part of the Forge and NeoForge RegisterKeyMappingsEvent stand-ins, written for this project: adds mappings to the game's options. */
package standin;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public abstract class RegisterKeyMappingsBase extends Event {
    private final Options options;

    protected RegisterKeyMappingsBase(Options options) {
        this.options = options;
    }

    /** Appends the mapping to the options' mappings, so Controls lists it. */
    public void register(KeyMapping key) {
        KeyMapping[] mappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        mappings[mappings.length - 1] = key;
        options.keyMappings = mappings;
    }
}
