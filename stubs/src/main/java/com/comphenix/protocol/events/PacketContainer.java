// Stand-in for ProtocolLib (stubs/): a packet, whose fields are held in a list and reached through typed views.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import org.bukkit.entity.EntityType;

/**
 * A packet of one type. Its fields sit in one ordered list; each getter gives a view of the fields of one
 * kind (integers, doubles, ...), and getModifier a view of all of them.
 */
public class PacketContainer {
    private final PacketType type;
    private final List<StructureModifier.Field> fields = new ArrayList<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    /**
     * @return a view of every field, whatever its kind
     */
    public StructureModifier<Object> getModifier() {
        return new StructureModifier<>(fields, null);
    }

    public StructureModifier<Integer> getIntegers() {
        return new StructureModifier<>(fields, Integer.class.getName());
    }

    public StructureModifier<Byte> getBytes() {
        return new StructureModifier<>(fields, Byte.class.getName());
    }

    public StructureModifier<Double> getDoubles() {
        return new StructureModifier<>(fields, Double.class.getName());
    }

    public StructureModifier<UUID> getUUIDs() {
        return new StructureModifier<>(fields, UUID.class.getName());
    }

    public StructureModifier<EntityType> getEntityTypeModifier() {
        return new StructureModifier<>(fields, EntityType.class.getName());
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return new StructureModifier<>(fields, int[].class.getName());
    }

    public StructureModifier<List<Integer>> getIntLists() {
        return new StructureModifier<>(fields, StructureModifier.KIND_INT_LIST);
    }

    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
        return new StructureModifier<>(fields, StructureModifier.KIND_WATCHABLE_LIST);
    }

    /**
     * @return a copy of this packet, with copies of its lists and of the watchable objects in them
     */
    public PacketContainer deepClone() {
        PacketContainer clone = new PacketContainer(type);
        for (StructureModifier.Field field : fields) {
            Object value = field.getValue();
            if (value instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    // Only lists, and the watchable objects in them, are copied; other values such
                    // as an int[] stay shared with the original. In ProtocolLib, deepClone copies
                    // the whole packet.
                    list.add(o instanceof WrappedWatchableObject w ? new WrappedWatchableObject(w.getIndex(), w.getSerializer(), w.getValue()) : o);
                }
                value = list;
            }
            clone.fields.add(new StructureModifier.Field(field.getKind(), value));
        }
        return clone;
    }

    @Override
    public String toString() {
        return "PacketContainer[" + type + ", " + fields + "]";
    }
}
