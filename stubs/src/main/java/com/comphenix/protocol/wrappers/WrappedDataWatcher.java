// Stand-in for ProtocolLib (stubs/): an entity's metadata, as indexed entries.
package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;

/**
 * Metadata entries by index. Each entity has one watcher, made on first use with entry 0, the entity flags
 * byte, set to 0 (no flag: bit 0x40 is the glowing outline).
 */
public class WrappedDataWatcher {
    private static final Map<Entity, WrappedDataWatcher> entityWatchers = Collections.synchronizedMap(new WeakHashMap<>());

    private final TreeMap<Integer, WrappedWatchableObject> objects = new TreeMap<>();
    private Entity entity;

    public WrappedDataWatcher() {
    }

    /**
     * @return the entity's own watcher (changes to it are the entity's metadata)
     */
    public static WrappedDataWatcher getEntityWatcher(Entity entity) {
        return entityWatchers.computeIfAbsent(entity, e -> {
            WrappedDataWatcher watcher = new WrappedDataWatcher();
            watcher.entity = e;
            // Only entry 0 exists here, set to 0 whatever the entity's flags are; in ProtocolLib
            // the watcher holds all of the entity's actual metadata.
            watcher.setObject(0, Registry.get(Byte.class), (byte) 0);
            return watcher;
        });
    }

    /**
     * @return a copy with copies of every entry, for the same entity
     */
    public WrappedDataWatcher deepClone() {
        WrappedDataWatcher clone = new WrappedDataWatcher();
        clone.entity = entity;
        for (WrappedWatchableObject object : objects.values()) {
            clone.objects.put(object.getIndex(), new WrappedWatchableObject(object.getIndex(), object.getSerializer(), object.getValue()));
        }
        return clone;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * @return the value at the index, or null if there is none
     */
    public Object getObject(int index) {
        WrappedWatchableObject object = objects.get(index);
        return object == null ? null : object.getValue();
    }

    /**
     * @return the byte value at the index, or null if there is none
     */
    public Byte getByte(int index) {
        return (Byte) getObject(index);
    }

    /**
     * Sets the value at the index, adding the entry if it is missing.
     */
    public void setObject(int index, Serializer serializer, Object value) {
        WrappedWatchableObject object = objects.get(index);
        if (object == null) objects.put(index, new WrappedWatchableObject(index, serializer, value));
        else object.setValue(value);
    }

    /**
     * @return the entries in index order; they are this watcher's own, so setValue on them changes it
     */
    public List<WrappedWatchableObject> getWatchableObjects() {
        return new ArrayList<>(objects.values());
    }

    /**
     * Writes values of one Java type into metadata.
     */
    public static class Serializer {
        private final Class<?> type;

        Serializer(Class<?> type) {
            this.type = type;
        }

        public Class<?> getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Serializer[" + type.getName() + "]";
        }
    }

    /**
     * Gives the serializer of a Java type (one per type).
     */
    public static class Registry {
        private static final Map<Class<?>, Serializer> serializers = new ConcurrentHashMap<>();

        public static Serializer get(Class<?> type) {
            return serializers.computeIfAbsent(type, Serializer::new);
        }
    }
}
