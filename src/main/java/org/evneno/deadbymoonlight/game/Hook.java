/*
 * Represents a hook placed in the world. Its in-use flag is shown as a barrier block, or air when
 * the hook is free. setAura(true) sends the killer a client-only ender pearl spawn packet above
 * the hook, using the hook's random id as the entity id. It then copies metadata from a real pearl
 * that exists only briefly, sets bit 0x40 in flag index 0 and sends that under the same id.
 * setAura(false) asks the aura manager to delete that id for the killer.
 */
package org.evneno.deadbymoonlight.game;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class Hook extends WorldObject {
    private boolean isInUse = false;
    private final int hookId;

    Hook(Game game, Location location) {
        super(game, location);
        // A random id in [0, Integer.MAX_VALUE) used as the fake entity's id; nothing checks it
        // against other hooks or real entities.
        this.hookId = (int) (Math.random() * Integer.MAX_VALUE);
    }

    /**
     * Changes the world block so an in-use hook is solid and a free one is empty.
     */
    public void setInUse(boolean isInUse) {
        this.isInUse = isInUse;
        if (this.isInUse)
            this.getLocation().getBlock().setType(Material.BARRIER);
        else
            this.getLocation().getBlock().setType(Material.AIR);
    }

    public boolean isInUse() {
        return this.isInUse;
    }

    /**
     * Only the given player receives this spawn, so the pearl exists only on that client. The
     * integer fields after the id are written as zero, and a send failure is printed without being
     * thrown further.
     */
    private void createAura(Player player) {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.SPAWN_ENTITY);
        packet.getEntityTypeModifier().write(0, EntityType.ENDER_PEARL);
        packet.getIntegers()
                .write(0, this.hookId)
                .write(1, 0)
                .write(2, 0)
                .write(3, 0)
                .write(4, 0)
                .write(5, 0)
                .write(6, 0);
        packet.getUUIDs().write(0, UUID.randomUUID());

        packet.getDoubles()
                .write(0, this.getLocation().getX())
                .write(1, this.getLocation().getY() + 1.5)
                .write(2, this.getLocation().getZ());
        try {
            protocolManager.sendServerPacket(player, packet);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void deleteAura(Player player) {
        this.getGame().getAuraManager().deleteAura(this.hookId, player);
    }

    public void setAura(boolean value) {
        Optional<Killer> killer = getGame().getPlayerManager().getKiller();

        // Without a killer there is no player to show the aura to, so nothing is sent.
        if (!killer.isPresent()) {
            return;
        }

        if (value) {
            createAura(killer.get().getPlayer());
            ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
            // A real pearl is spawned only to get a data watcher to copy, and it is removed once
            // the packet is sent. Gravity is turned off so it stays in place until then.
            EnderPearl pearl = (EnderPearl) this.getLocation().getWorld().spawnEntity(this.getLocation().add(0, 1.5, 0), EntityType.ENDER_PEARL);

            pearl.setGravity(false);

            PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.ENTITY_METADATA);
            packet.getIntegers().write(0, hookId);

            // Editing a deep clone keeps the flag change out of the real pearl's own metadata.
            WrappedDataWatcher watcher = WrappedDataWatcher.getEntityWatcher(pearl).deepClone();

            WrappedDataWatcher.Serializer serializer = WrappedDataWatcher.Registry.get(Byte.class);

            watcher.setEntity(pearl);

            // Reads the flag byte at index 0 so that only bit 0x40 changes and the other bits keep
            // the pearl's current values.
            byte flag = watcher.getByte(0);

            if (value) flag |= 0x40;
            else flag = (byte) (flag & ~0x40);

            watcher.setObject(0, serializer, flag);
            // Sent under hookId, so the metadata applies to the fake pearl spawned by createAura.
            packet.getWatchableCollectionModifier().write(0, watcher.getWatchableObjects());

            try {
                protocolManager.sendServerPacket(killer.get().getPlayer(), packet);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            pearl.remove();
        }
        else {
            // Removal goes through the aura manager, keyed by the same hookId.
            deleteAura(killer.get().getPlayer());
        }
    }
}
