// Stand-in for ProtocolLib (stubs/): a packet listener base class for a plug-in, given the types it listens to.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import org.bukkit.plugin.Plugin;

/**
 * A packet listener of a plug-in for the given packet types; subclasses override the handlers they need.
 */
public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this(plugin, ListenerPriority.NORMAL, types);
    }

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.priority = priority;
        this.types = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(types)));
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }

    @Override
    public Set<PacketType> getSendingTypes() {
        return types;
    }

    @Override
    public ListenerPriority getPriority() {
        return priority;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
