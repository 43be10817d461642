// Stand-in for ProtocolLib (stubs/): reads and writes the fields of one kind in a packet.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of the fields of one kind in a packet, numbered from 0 in the packet's field order. A packet here
 * has no fixed layout: writing past the last field of the kind adds fields of that kind at the end. The view
 * of kind null (getModifier) sees every field.
 *
 * @param <T> the type of the fields' values
 */
public class StructureModifier<T> {

    /**
     * One field of a packet: its kind and its value.
     */
    public static final class Field {
        private final String kind;
        private Object value;

        public Field(String kind, Object value) {
            this.kind = kind;
            this.value = value;
        }

        public String getKind() {
            return kind;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return kind + "=" + value;
        }
    }

    private final List<Field> fields;
    private final String kind;

    /**
     * @param fields the packet's fields, shared with its other views
     * @param kind   the kind this view sees, or null for every field
     */
    public StructureModifier(List<Field> fields, String kind) {
        this.fields = fields;
        this.kind = kind;
    }

    /**
     * @return the value of the index-th field of this kind, or null if there is no such field
     */
    @SuppressWarnings("unchecked")
    public T read(int index) {
        Field field = find(index);
        // A missing field gives null here, unlike ProtocolLib, which throws for an index out of
        // bounds.
        return field == null ? null : (T) field.value;
    }

    /**
     * Sets the index-th field of this kind, adding fields of this kind at the end if there are fewer.
     *
     * @return this view, so writes can be chained
     */
    public StructureModifier<T> write(int index, T value) {
        Field field = find(index);
        if (field != null) {
            field.value = value;
            return this;
        }
        // Writing past the end adds fields here; ProtocolLib throws instead, since a packet's
        // fields are fixed.
        for (int count = size(); count < index; count++) {
            fields.add(new Field(kind == null ? "java.lang.Object" : kind, null));
        }
        fields.add(new Field(kind == null ? kindOf(value) : kind, value));
        return this;
    }

    /**
     * @return the number of fields of this kind
     */
    public int size() {
        int count = 0;
        for (Field field : fields) {
            if (kind == null || kind.equals(field.kind)) count++;
        }
        return count;
    }

    /**
     * @return the values of the fields of this kind, in order
     */
    @SuppressWarnings("unchecked")
    public List<T> getValues() {
        List<T> values = new ArrayList<>();
        for (Field field : fields) {
            if (kind == null || kind.equals(field.kind)) values.add((T) field.value);
        }
        return values;
    }

    private Field find(int index) {
        int count = 0;
        for (Field field : fields) {
            if (kind == null || kind.equals(field.kind)) {
                if (count == index) return field;
                count++;
            }
        }
        return null;
    }

    /**
     * The kind a value written through the view of every field gets: its class name, or for a list the kind
     * of list its first element shows.
     */
    private static String kindOf(Object value) {
        if (value == null) return "java.lang.Object";
        if (value instanceof List && !((List<?>) value).isEmpty()) {
            Object first = ((List<?>) value).get(0);
            if (first instanceof Integer) return KIND_INT_LIST;
            if (first != null && first.getClass().getName().equals("com.comphenix.protocol.wrappers.WrappedWatchableObject")) {
                return KIND_WATCHABLE_LIST;
            }
        }
        return value.getClass().getName();
    }

    /**
     * The kind of a list of integers (getIntLists).
     */
    public static final String KIND_INT_LIST = "List<Integer>";

    /**
     * The kind of a list of watchable objects (getWatchableCollectionModifier).
     */
    public static final String KIND_WATCHABLE_LIST = "List<WrappedWatchableObject>";
}
