// Stand-in for ProtocolLib (stubs/): something that sees, and may change or cancel, packets as they are sent.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;
import org.bukkit.plugin.Plugin;

/**
 * Sees the packets of its sending types as the server sends them.
 */
public interface PacketListener {

    /**
     * Called for each packet of one of the sending types, before it goes out.
     */
    void onPacketSending(PacketEvent event);

    /**
     * Called for packets players send (never, here: no player sends packets to the stand-in).
     */
    void onPacketReceiving(PacketEvent event);

    /**
     * @return the packet types this listener sees when they are sent
     */
    Set<PacketType> getSendingTypes();

    ListenerPriority getPriority();

    Plugin getPlugin();
}
