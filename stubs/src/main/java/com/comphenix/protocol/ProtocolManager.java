// Stand-in for ProtocolLib (stubs/): creates packets, passes sent packets through the listeners, and records them.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Set;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Creates packets and sends them to players. No network exists here: a sent packet goes through the
 * listeners registered for its type and, unless one cancels it, is kept in the receiver's list of sent
 * packets, which getSentPackets reads (a stand-in addition for tests).
 */
public interface ProtocolManager {

    /**
     * @return a new, empty packet of the given type
     */
    PacketContainer createPacket(PacketType type);

    /**
     * Passes the packet to the sending listeners of its type, in priority order, then records it for the
     * player unless a listener cancelled it.
     */
    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;

    /**
     * As sendServerPacket(receiver, packet), but with filters false the packet skips the listeners.
     */
    void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) throws InvocationTargetException;

    void addPacketListener(PacketListener listener);

    void removePacketListener(PacketListener listener);

    /**
     * Removes every listener registered by the plug-in.
     */
    void removePacketListeners(Plugin plugin);

    /**
     * @return a copy of the registered listeners
     */
    Set<PacketListener> getPacketListeners();

    /**
     * Stand-in addition for tests.
     *
     * @return a copy of the packets sent to the player so far (as they were after the listeners), oldest first
     */
    List<PacketContainer> getSentPackets(Player player);

    /**
     * Stand-in addition for tests: forgets every recorded packet.
     */
    void clearSentPackets();
}
