// Stand-in for the Bukkit API (stubs/): entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ENDER_PEARL, DROPPED_ITEM
}
