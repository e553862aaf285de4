/* Stand-in for the game's SynchedEntityData, written for this project: an entity's synced values by key. */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values.get(key);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }
}
