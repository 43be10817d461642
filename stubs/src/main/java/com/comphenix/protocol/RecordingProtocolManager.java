// Stand-in for ProtocolLib (stubs/): the protocol manager, which records the packets sent to each player.
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the listeners in registration order and the sent packets per player (by unique id).
 */
final class RecordingProtocolManager implements ProtocolManager {
    private static final Logger LOGGER = Logger.getLogger(ProtocolManager.class.getName());

    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<UUID, List<PacketContainer>> sentPackets = new ConcurrentHashMap<>();

    @Override
    public PacketContainer createPacket(PacketType type) {
        // Unlike ProtocolLib, whose new packet already holds every field of its type with default
        // values, this stub's packet starts with no fields, which appear as they are written.
        return new PacketContainer(type);
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        sendServerPacket(receiver, packet, true);
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
        PacketEvent event = new PacketEvent(packet, receiver);
        List<PacketListener> ordered = filters ? new ArrayList<>(listeners) : new ArrayList<>();
        ordered.sort(Comparator.comparing(PacketListener::getPriority));
        for (PacketListener listener : ordered) {
            if (!listener.getSendingTypes().contains(event.getPacketType())) continue;
            try {
                listener.onPacketSending(event);
            } catch (RuntimeException e) {
                // As in a real server, a failing listener is reported and the packet still goes out.
                LOGGER.log(Level.SEVERE, "Packet listener of " + listener.getPlugin() + " failed on " + packet.getType(), e);
            }
        }
        if (!event.isCancelled()) {
            // Unlike ProtocolLib, nothing reaches a client here; the stub only records the packet
            // that would go out.
            sentPackets.computeIfAbsent(receiver.getUniqueId(), id -> new CopyOnWriteArrayList<>()).add(event.getPacket());
        }
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> listener.getPlugin() == plugin);
    }

    @Override
    public Set<PacketListener> getPacketListeners() {
        return new LinkedHashSet<>(listeners);
    }

    @Override
    public List<PacketContainer> getSentPackets(Player player) {
        List<PacketContainer> packets = sentPackets.get(player.getUniqueId());
        return packets == null ? new ArrayList<>() : new ArrayList<>(packets);
    }

    @Override
    public void clearSentPackets() {
        sentPackets.clear();
    }
}
