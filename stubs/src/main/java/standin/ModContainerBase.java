/* Shared part of the Forge and NeoForge ModContainer stand-ins, written for this project: a mod's id and its extension points. */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public abstract class ModContainerBase {
    private final String modId;
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    protected ModContainerBase(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    /** Stores the extension for its type, replacing any earlier one. */
    protected <T> void putExtension(Class<T> type, Supplier<T> extension) {
        extensions.put(type, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> type) {
        Supplier<?> extension = extensions.get(type);
        return extension == null ? Optional.empty() : Optional.ofNullable(type.cast(extension.get()));
    }
}
