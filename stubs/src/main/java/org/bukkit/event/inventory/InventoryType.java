// Stand-in for the Bukkit API (stubs/): kinds of inventories and of their slots.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST;

    /** What a clicked slot is. */
    public enum SlotType {
        CONTAINER, OUTSIDE
    }
}
