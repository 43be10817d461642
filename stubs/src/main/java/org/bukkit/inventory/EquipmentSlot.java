// Stand-in for the Bukkit API (stubs/): where an item is worn or held.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Only the two hands, unlike Bukkit, which also has armour slots.
     */
    HAND, OFF_HAND
}
