// Stand-in for ProtocolLib (stubs/): the order in which packet listeners are called.
package com.comphenix.protocol.events;

/**
 * Packet listeners are called from LOWEST to MONITOR; listeners of equal priority in registration order.
 */
public enum ListenerPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
