package org.evneno.deadbymoonlight.game;

import java.util.Optional;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Rotatable;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.events.player.killer.TotemInitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.TotemCleansedEvent;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.KillerAlertReason;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * Totems are placed over the map. They are either dull or hex (bound to a perk), and can be cleansed by survivors,
 * which alerts the killer and rewards the cleanser.
 */
public final class Totem extends WorldObject {

    private final DeadByMoonlight plugin;

    private final Game game;

    // isHex is not a field but returned based on Perk presence.
    private boolean isCleansed = false;

    private Perk perk = null;

    private final CleanseController cleanseController;

    Totem(Game game, Location location, DeadByMoonlight plugin) {
        super(game, location);

        this.plugin = plugin;

        this.game = game;

        cleanseController = new CleanseController(plugin, this);
    }

    // === Status getter ===

    public boolean isHex() {
        return perk != null;
    }

    public boolean isCleansed() {
        return isCleansed;
    }

    public void setHex(Perk perk) {
        // Only a dull totem that is not cleansed can become a hex.
        if (isHex() || isCleansed()) {
            if (isHex() && !isCleansed()) {
                throw new IllegalStateException("This Totem is already a Hex Totem.");
            }
            else {
                throw new IllegalStateException("This Totem is cleansed.");
            }
        }

        this.perk = perk;

        // set the block to be a hex totem
        Block block = getLocation().getBlock();
        // The current skull's facing is kept so the swapped skull points the same way; the block
        // must be Rotatable or this cast throws.
        BlockFace rotation = ((Rotatable) block.getBlockData()).getRotation();
        block.setType(Material.WITHER_SKELETON_SKULL);
        BlockData bd = Bukkit.createBlockData(Material.WITHER_SKELETON_SKULL);
        Rotatable rotatable = (Rotatable) bd;

        rotatable.setRotation(rotation);
        block.setBlockData(bd);

        // dispatch an init event
        Optional<Killer> optionalKiller = game.getPlayerManager().getKiller();

        // With no killer in the game the perk is bound but no init event fires.
        optionalKiller.ifPresent(k -> new TotemInitEvent(k, perk, this).run());
    }

    public void setDull() {
        // Does nothing on a dull or already cleansed totem.
        if (isHex() && !isCleansed()) {
            perk = null;

            // set the block to be a dull totem
            Block block = getLocation().getBlock();
            BlockFace rotation = ((Rotatable) block.getBlockData()).getRotation();
            block.setType(Material.SKELETON_SKULL);
            BlockData bd = Bukkit.createBlockData(Material.SKELETON_SKULL);
            Rotatable rotatable = (Rotatable) bd;

            rotatable.setRotation(rotation);
            block.setBlockData(bd);
        }
    }

    // handle cleanse effects
    void onCleanse() {
        // Set first so that isCleansed is already true when the event listeners run.
        isCleansed = true;

        Optional<Killer> killer = game.getPlayerManager().getKiller();

        // there is a lot of stuff we only need to do if it was a hex totem.
        if (isHex()) {
            // send a message to every survivor notified about this perk
            TextComponent pComponent = perk.toTextComponent();
            TextComponent text = new TextComponent(" was cleansed!");

            pComponent.setColor(ChatColor.RED);
            text.setColor(ChatColor.GREEN);

            for (Survivor s : game.getPlayerManager().getSurvivors()) {
                if (s.isNotified(perk)) {
                    s.getPlayer().spigot().sendMessage(new BaseComponent[]{pComponent, text});
                }
            }

            // play an explosion sound
            getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 2, 1);

            // alert the killer
            killer.ifPresent(k ->
                    k.alert(KillerAlertReason.HEX_TOTEM_CLEANSE, getLocation(), cleanseController.getCleanser()));
        }

        // Needs a cleanser from the controller; every step below assumes one is set.
        new TotemCleansedEvent(cleanseController.getCleanser(), this).run();

        // reward the survivor
        cleanseController.getCleanser().addPoint(PointCategory.BOLDNESS, isHex() ? 1500 : 1000, "Cleansed", true);

        // close the cleanse inventory
        cleanseController.getCleanser().getPlayer().closeInventory();

        // The controller is stopped before the block is removed.
        stopCleansing();

        // replace the totem block with redstone wire
        getLocation().getBlock().setType(Material.REDSTONE_WIRE);
    }

    boolean startCleansing(Survivor survivor) {
        return cleanseController.startedCleansing(survivor);
    }

    void stopCleansing() {
        cleanseController.stopCleansing();
    }

}
