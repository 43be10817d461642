// Stand-in for ProtocolLib (stubs/): one packet on its way to a player, as packet listeners see it.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import org.bukkit.entity.Player;

/**
 * A packet being sent to a player. Listeners may change the packet, replace it or cancel the sending.
 */
public class PacketEvent {
    private PacketContainer packet;
    private final Player player;
    private boolean cancelled = false;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public void setPacket(PacketContainer packet) {
        this.packet = packet;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    /**
     * @return the player the packet is sent to
     */
    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
