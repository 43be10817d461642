package org.evneno.deadbymoonlight.eventhandlers;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetFallSlowEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PlayerManager;
import org.evneno.deadbymoonlight.game.Survivor;

/**
 * Enforces the game's damage rules between players and adds fall slowness to survivors.
 */
public class SurvivorDamageEvent implements Listener {

    DeadByMoonlight plugin;


    public SurvivorDamageEvent(DeadByMoonlight main) {
        plugin = main;
    }

    /**
     * This handles damages by players to players: only the killer may attack survivors of the same game
     * while it is in progress, every other hit on a player in a game is cancelled.
     */
    @EventHandler
    public void onInteract(EntityDamageByEntityEvent e) {

        if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
            Player damagee = (Player) e.getEntity();
            Player damager = (Player) e.getDamager() ;

        Optional<Game> g1 = plugin.getGame(damager);
        Optional<Game> g2 = plugin.getGame(damagee);
        if (g1.isPresent() && g2.isPresent()) {
            // Both lookups must return the same Game object. A hit between players of two
            // different games is cancelled.
            if (g1.get() == g2.get()) {
                PlayerManager pm = g1.get().getPlayerManager();
                // Survivor-on-survivor hits, hits on the killer and any hit before the game is in
                // progress all fall through to the cancel below.
                if (pm.isKiller(damager) && pm.getSurvivor(damagee).isPresent() && g1.get().getIsInProgress()) {
                    AccessorKiller.getInstance().attack(pm.getKiller().get(), pm.getSurvivor(damagee).get(), e);
                } else {
                    e.setCancelled(true);
                }
            } else {
                e.setCancelled(true);
            }
        } else if (g2.isPresent()) {
            // The damaged player is in a game but the damager isn't
            e.setCancelled(true);
        }
    }

    }

    /**
     * This applies the fall slowness to a survivor who takes fall damage
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            Player player = (Player) e.getEntity();
            Optional<Game> optionalGame = plugin.getGame(player);
            if (optionalGame.isPresent()) {
                Game g = optionalGame.get();
                Optional<Survivor> survivor = g.getPlayerManager().getSurvivor(player);
                if (survivor.isPresent()) {
                    // The fall damage itself is kept; only the slowness is added on top.
                    if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
                        GetFallSlowEvent event = new GetFallSlowEvent(survivor.get());
                        // The amplifier and duration are read only after run(), so whatever run()
                        // applies is what counts.
                        event.run();
                        // An amplifier below 0 or a duration of 0 or less turns the slowness off.
                        // Duration is in ticks, so 40 lasts about two seconds at 20 ticks per
                        // second; amplifier 0 is level I.
                        if (event.getAmplifier() > -1 && event.getDuration() > 0) {
                            survivor.get().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW, event.getDuration(), event.getAmplifier()));
                        }
                    }
                }
            }
        }
    }


}
