package org.evneno.deadbymoonlight.game;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.perks.Perk;

/**
 * This class manages the visual aura visuals for the players and deletes/re-sends them as the perks are given or taken.
 */
public final class AuraManager {
    private final PlayerManager pm;

    AuraManager(DeadByMoonlight plugin, PlayerManager pm){
        this.pm = pm;
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        // Every entity metadata packet of the server is rewritten, so the server's own metadata
        // updates cannot undo the aura state set below.
        protocolManager.addPacketListener(
                new PacketAdapter(plugin,
                        new PacketType[]{PacketType.Play.Server.ENTITY_METADATA}) {

                    @Override
                    public void onPacketSending(PacketEvent event) {
                        // Only survivors and the killer have their packets changed. Any other
                        // receiver gets the packet untouched.
                        Optional<Survivor> optionalSurvivor = pm.getSurvivor(event.getPlayer());
                        PerkUser userSee = null;
                        if(!optionalSurvivor.isPresent()){
                            if (pm.getKiller().isPresent()){
                                if (pm.getKiller().get().getPlayer().getUniqueId().equals(event.getPlayer().getUniqueId())){
                                    userSee = pm.getKiller().get();
                                }
                            }
                        }else{
                            userSee = optionalSurvivor.get();
                        }
                        if (userSee == null){
                            return;
                        }
                        // The server may send one packet to several viewers, so each gets its own
                        // copy to change.
                        event.setPacket(event.getPacket().deepClone());
                        List<WrappedWatchableObject> watchableObjectList = event.getPacket().getWatchableCollectionModifier().read(0);
                        for (WrappedWatchableObject obj : watchableObjectList) {
                            // Index 0 is the flags byte. Bit 0x40 is the aura bit, and -65 equals
                            // ~0x40, so clearing it leaves every other flag as the server sent it.
                            if (obj.getIndex() == 0) {
                                byte b = (byte) obj.getValue();
                                // Only player entities are matched. For any other entity the flags
                                // byte is written back unchanged.
                                int id = event.getPacket().getIntegers().read(0);
                                Player player = null;
                                // This is a linear scan of online players for every metadata
                                // packet sent to a survivor or the killer.
                                for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                                    if (p.getEntityId() == id) {
                                        player = p;
                                        break;
                                    }
                                }
                                if (player != null) {
                                    if (userSee.canSeeAura(player)) {
                                        b |= 0x40;
                                    } else {
                                        b &= -65;
                                    }
                                }
                                obj.setValue(b);
                            }
                        }
                    }
                });
    }

    /**
     * This is the procedure that sends the packets to each players who should have the correct visual effects.
     * @param see This is the player that you want to display your packet to
     * @param entity This is the player that is getting the aura.
     * @param value This is whether the player can see or cannot see the aura.
     */
    private void setEntityAuraVisibility(PerkUser see, Entity entity, boolean value) {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        final PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.ENTITY_METADATA);
        packet.getModifier().write(0, entity.getEntityId());
        // A clone is edited so the aura bit goes only into this packet and not into the entity's
        // own watcher, which other viewers share.
        WrappedDataWatcher watcher = WrappedDataWatcher.getEntityWatcher(entity).deepClone();
        WrappedDataWatcher.Serializer serializer = WrappedDataWatcher.Registry.get(Byte.class);
        watcher.setEntity(entity);
        byte b = watcher.getByte(0);
        if (value) {
            b |= 0x40;
        } else {
            b &= -65;
        }
        watcher.setObject(0, serializer, b);
        packet.getWatchableCollectionModifier().write(0, watcher.getWatchableObjects());

        try {
            // The packet goes only to see, past the listener above, so the bit set here is the
            // one sent (clear() hides auras that canSeeAura still allows).
            protocolManager.sendServerPacket(see.getPlayer(), packet, false);
        } catch (InvocationTargetException e) {
            // A failed send is only printed. The viewer keeps the old aura state until the next
            // packet for that entity.
            e.printStackTrace();
        }
    }

    /**
     * This method should be called whenever a specific perk is giving one player a specific entity aura.
     * @param see This is the player that you want to display your packet to
     * @param entity This is the player that is getting the aura.
     * @param perk This is the perk that it is referencing.
     * @param value This is whether the player can see or cannot see the aura.
     */
    public void addAuraToPlayer(PerkUser see, Entity entity, Perk perk, boolean value) {
        // A player never holds a record about itself, so its own aura is never changed this way.
        if (!entity.equals(see.getPlayer())) {
            see.aura.addRecord(entity, perk, value);
            // The combined result of all records is sent, not value, because another perk's record
            // may still decide the outcome.
            setEntityAuraVisibility(see, entity, see.canSeeAura(entity));
        }
    }


    /**
     * This method should be called whenever a specific perk is removing an aura from a player
     * @param see This is the player whose view will get updated.
     * @param entity This is the target whose aura will be either shown or hidden.
     * @param perk This is the perk that is controlling the aura's visibilty. (For removal.)
     */
    public void removeAuraFromPlayer(PerkUser see, Entity entity, Perk perk) {
        if (!entity.equals(see.getPlayer())) {
            see.aura.removeRecord(entity, perk);
            // If this was the entity's last record, canSeeAura is now false and the aura is
            // hidden.
            setEntityAuraVisibility(see, entity, see.canSeeAura(entity));
        }
    }

    /**
     * This method should be called whenever a specific perk is giving the Survivor team an entity aura.
     * @param entity This is the player that is getting the aura.
     * @param perk This is the perk that it is referencing.
     * @param value This is whether the player can see or cannot see the aura.
     */
    public void addAuraToSurvivors(Entity entity, Perk perk, boolean value) {
        for (Survivor s : pm.getSurvivors()) {
            addAuraToPlayer(s, entity, perk, value);
        }
    }

    /**
     * This method should be called whenever a specific perk is removing an aura from ALL survivors.
     * @param entity This is the player whose aura will either be shown or hidden.
     * @param perk This is the perk that want to get removed.
     */
    public void removeAuraFromSurvivors(Entity entity, Perk perk) {
        for (Survivor s : pm.getSurvivors()) {
            removeAuraFromPlayer(s, entity, perk);
        }
    }

    /**
     * This method should be called whenever a specific perk is giving the all players an entity aura.
     * @param entity This is the player that is getting the aura.
     * @param perk This is the perk that it is referencing.
     * @param value This is whether the player can see or cannot see the aura.
     */
    public void addAuraGlobally(Entity entity, Perk perk, boolean value) {
        addAuraToSurvivors(entity, perk, value);
        // The killer is handled separately from the survivors. With no killer, only the survivors
        // get the record.
        if(pm.getKiller().isPresent()) {
            addAuraToPlayer(pm.getKiller().get(), entity, perk, value);
        }
    }

    /**
     * This method should be called whenever a specific perk is removing an aura from every player.
     * @param entity This is the player whose aura will either be shown or hidden.
     * @param perk This is the perk that want to get removed.
     */
    public void removeAuraGlobally(Entity entity, Perk perk) {
        removeAuraFromSurvivors(entity, perk);
        if (pm.getKiller().isPresent()) {
            removeAuraFromPlayer(pm.getKiller().get(), entity, perk);
        }
    }

    /**
     * This method removes every aura record of one perk for one player and updates the affected entities.
     * @param see This is the player that is gaining or losing entity auras.
     * @param perk This is the perk that you want to have removed.
     */
    public void removeAuraByPerk(PerkUser see, Perk perk) {
        // Only entities whose records were removed and that can still be resolved are refreshed.
        List<Entity> entities = see.aura.removeRecord(perk);
        for(Entity entity : entities){
            setEntityAuraVisibility(see, entity, see.canSeeAura(entity));
        }
    }

    /**
     * This method is used to forcibly remove all entity auras from one entity for one player.
     * @param see This is the player whose view will be updated.
     * @param entity This is the target whose aura will be either shown or hidden.
     */
    public void removeAuraByEntity(PerkUser see, Entity entity){
        if (!entity.equals(see.getPlayer())) {
            see.aura.removeRecord(entity);
            setEntityAuraVisibility(see, entity, see.canSeeAura(entity));
        }
    }

    /**
     * This function should be called to update all aura entries globally.
     */
    public void update(){
        // Only players are refreshed, not other entities. A viewer's own entry normally resolves
        // to false because it holds no record on itself.
        for(Survivor s : pm.getSurvivors()){
            for(Player player : pm.getPlayers()){
                setEntityAuraVisibility(s, player, s.canSeeAura(player));
            }
        }
        Optional<Killer> killer = pm.getKiller();
        if (killer.isPresent()){
            for(Player player : pm.getPlayers()){
                setEntityAuraVisibility(killer.get(), player, killer.get().canSeeAura(player));
            }
        }
    }

    /**
     * This method hides every entity aura from every player in the game.
     */
    public void clear(){
        // This only sends hidden states. The Aura records are kept, so a later update() shows the
        // auras again.
        for(Survivor s : pm.getSurvivors()) {
            for (Player player : pm.getPlayers()) {
                setEntityAuraVisibility(s, player, false);
            }
        }
        Optional<Killer> killer = pm.getKiller();
        if (killer.isPresent()){
            for(Player player : pm.getPlayers()){
                setEntityAuraVisibility(killer.get(), player, false);
            }
        }
    }

    /**
     * This sends an entity destroy packet to the player, in the packet layout of the server version.
     * @param entityId This is the identification number for the entity that you want to remove.
     * @param player This is the player whose packets are being controlled.
     */
    void deleteAura(int entityId, Player player) {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer deletePacket = protocolManager.createPacket(PacketType.Play.Server.ENTITY_DESTROY);
        // The check needs "1.17-" exactly, so "1.17.1-..." does not match and falls to the
        // int-list branch. Versions before 1.13 also fall there.
        if (Bukkit.getServer().getBukkitVersion().startsWith("1.17-")) {
            deletePacket.getIntegers().write(0, entityId);
        } else if (Bukkit.getServer().getBukkitVersion().startsWith("1.13")
                || Bukkit.getServer().getBukkitVersion().startsWith("1.14")
                || Bukkit.getServer().getBukkitVersion().startsWith("1.15")
                || Bukkit.getServer().getBukkitVersion().startsWith("1.16")) {
            deletePacket.getIntegerArrays().write(0, new int[]{entityId});
        } else {
            deletePacket.getIntLists().write(0, Collections.singletonList(entityId));
        }
        try {
            protocolManager.sendServerPacket(player, deletePacket);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
