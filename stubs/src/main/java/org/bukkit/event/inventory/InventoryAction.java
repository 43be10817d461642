// Stand-in for the Bukkit API (stubs/): what an inventory click would do.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL
}
