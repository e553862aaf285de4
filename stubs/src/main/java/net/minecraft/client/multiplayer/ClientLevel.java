/* Stand-in for the game's ClientLevel, written for this project: the entities the client knows, by id. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class ClientLevel {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities.values();
    }

    /** Ticks every entity and drops those removed. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities.values())) e.tick();
        entities.values().removeIf(Entity::isRemoved);
    }
}
