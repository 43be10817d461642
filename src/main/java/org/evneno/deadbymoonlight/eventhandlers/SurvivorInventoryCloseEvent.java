/*
 * Forwards any inventory close by a survivor in a running game to the survivor accessor, finding
 * the game through the plugin and the survivor through its player manager; other players are
 * ignored.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Survivor;

public class SurvivorInventoryCloseEvent implements Listener {

    private final DeadByMoonlight plugin;

    public SurvivorInventoryCloseEvent(DeadByMoonlight main) {
        plugin = main;
    }


    /**
     * Passes a survivor closing an inventory on to the survivor accessor while the game is in progress.
     */
    @EventHandler
    public void onInventoryCloseEvent(InventoryCloseEvent e) {
        if (e.getPlayer() instanceof Player) {
            Player p = (Player) e.getPlayer();
            Optional<Game> g = plugin.getGame(p);
            if (g.isPresent()) {
                Optional<Survivor> s = g.get().getPlayerManager().getSurvivor(p);
                // Closes before or after the game is in progress are not forwarded.
                if (s.isPresent() && g.get().getIsInProgress()) {
                    AccessorSurvivor.getInstance().closedInventory(s.get());
                }
            }
        }

    }

}
