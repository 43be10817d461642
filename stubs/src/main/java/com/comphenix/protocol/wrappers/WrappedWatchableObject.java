// Stand-in for ProtocolLib (stubs/): one entry of an entity's metadata (index and value).
package com.comphenix.protocol.wrappers;

/**
 * One metadata entry: its index, the serializer of its value's type, and the value, which can be changed.
 */
public class WrappedWatchableObject {
    private final int index;
    private final WrappedDataWatcher.Serializer serializer;
    private Object value;

    public WrappedWatchableObject(int index, WrappedDataWatcher.Serializer serializer, Object value) {
        this.index = index;
        this.serializer = serializer;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public WrappedDataWatcher.Serializer getSerializer() {
        return serializer;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "WrappedWatchableObject[" + index + "=" + value + "]";
    }
}
