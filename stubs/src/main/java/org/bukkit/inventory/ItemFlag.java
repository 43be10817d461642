// Stand-in for the Bukkit API (stubs/): parts of an item's tooltip that can be hidden.
package org.bukkit.inventory;

public enum ItemFlag {
    /**
     * Only one flag, unlike Bukkit, which has more.
     */
    HIDE_ENCHANTS
}
