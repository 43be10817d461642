/*
 * Holds two survivor states in place through Bukkit events, finding each player's game through the
 * plugin and their role through that game's player manager. A survivor riding a carrying killer is
 * kept on, and each dismount attempt starts a self-heal through the survivor accessor instead. A
 * survivor lying on the ground is kept in the swimming pose. Players outside a game, or without a
 * survivor record, are left alone.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.Optional;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleSwimEvent;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;
import org.spigotmc.event.entity.EntityDismountEvent;

public class SurvivorExitVehicleEvent implements Listener {

    private final DeadByMoonlight plugin;


    public SurvivorExitVehicleEvent(DeadByMoonlight main) {
        plugin = main;
    }

    /**
     * If the killer is carrying a survivor, the survivor can't dismount them; their self-heal is started instead.
     */
    @EventHandler
    public void onPlayerLeaveVehicle(EntityDismountEvent e) {
        if (e.getDismounted() instanceof Player && e.getEntity() instanceof Player) {
            // In a dismount event the dismounted entity is the vehicle and the event's entity is
            // the rider, so the killer here is the one being ridden.
            Player killer = (Player) e.getDismounted();
            Player survivor = (Player) e.getEntity();

            Optional<Game> optionalGame = plugin.getGame(killer);

            if (optionalGame.isPresent()) {
                Game g = optionalGame.get();
                Optional<Game> survivorGame = plugin.getGame(survivor);
                // Both lookups must give the same game and the ridden player must be its killer; a
                // rider from another game is not held.
                if (survivorGame.isPresent() && g.equals(survivorGame.get()) && g.getPlayerManager().isKiller(killer)) {
                    Killer k = g.getPlayerManager().getKiller().get();
                    Survivor s = g.getPlayerManager().getSurvivor(survivor).get();
                    if (k.isCarrying() && s.getStatus() == Health.ON_KILLER) {
                            e.setCancelled(true);
                            AccessorSurvivor.getInstance().startHeal(s, s);
                    }
                }
            }
        }
    }

    /**
     * Keeps survivors who are on the ground in the swimming pose by not letting them stop swimming
     */
    @EventHandler
    public void onPlayerToggleSwim(EntityToggleSwimEvent e) {
        // isSwimming reports the state being switched to, so only leaving the swimming pose is
        // considered; starting to swim is never cancelled.
        if (!e.isSwimming() && e.getEntityType() == EntityType.PLAYER) {
            Player player = (Player) e.getEntity();
            Optional<Game> optionalGame = plugin.getGame(player);
            if (optionalGame.isPresent()) {
                Game game = optionalGame.get();
                Optional<Survivor> optionalSurvivor = game.getPlayerManager().getSurvivor(player);
                if (optionalSurvivor.isPresent()) {
                    Survivor survivor = optionalSurvivor.get();
                    if (survivor.getStatus() == Health.ON_GROUND) {
                        e.setCancelled(true);
                    }
                }
            }
        }
    }

}
