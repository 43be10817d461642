/*
 * Runs on every move of the killer in a game in progress and keeps the killer's state in line with
 * the game. It pins food and health, drops a pending kick once the killer moves, refreshes each
 * survivor's bars and applies vault and carrying slowness. It also keeps mining fatigue on, hangs
 * a carried survivor on the first free hook returned for the killer's location, and pushes the
 * killer back from open exit gates and an open hatch. Other players' moves and games not in
 * progress are ignored.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.ArrayList;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetVaultSlownessEvent;
import org.evneno.deadbymoonlight.game.ExitLever;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Hatch;
import org.evneno.deadbymoonlight.game.Hook;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.PlayerManager;
import org.evneno.deadbymoonlight.game.Survivor;

public class KillerMoveEvent implements Listener {

    DeadByMoonlight plugin;

    public KillerMoveEvent(DeadByMoonlight main) {
        plugin = main;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        Game g = plugin.getGame(p).orElse(null);


        if (g != null && g.getIsInProgress()) {
            PlayerManager pm = g.getPlayerManager();
            if (pm.isKiller(p)) {
                Killer k = pm.getKiller().get();

                // A food level of 6 is the highest at which Minecraft doesn't let a player sprint.
                // Health is reset to 20 on every move.
                if (p.getFoodLevel() != 6) {
                    p.setFoodLevel(6);
                }
                if (p.getHealth() != 20) {
                    p.setHealth(20);
                }

                // Performs all behaviour necessary during the game
                if (g.getIsInProgress()) {

                    // Moving more than 0.001 blocks drops the kick reference, so the next ender
                    // chest click builds a new KickCooldown instead of switching this one on
                    // again.
                    if (e.getFrom().distance(Objects.requireNonNull(e.getTo())) > 0.001) {
                        k.kickCooldown = null;
                    }

                    for (Survivor s : pm.getSurvivors()) {
                        AccessorSurvivor.getInstance().updateBars(s);
                    }

                    // Vaulting Slowdown
                    Block vaultB = plugin.getBlockInFront(p, false);
                    // Slowness is added only while the killer is rising in the air in front of a
                    // vault and has no slowness yet, so the effect is not reapplied on every move
                    // of the jump.
                    if (!k.isCarrying() && plugin.isVault(vaultB) && vaultB.getType() != Material.STRIPPED_OAK_WOOD
                            && !p.hasPotionEffect(PotionEffectType.SLOW) && !p.isOnGround() && e.getFrom().getY() < e.getTo().getY()) {
                        GetVaultSlownessEvent event = new GetVaultSlownessEvent(k);
                        event.run();

                        // The event value is the amplifier for 30 ticks, which is 1.5 seconds. A
                        // negative value means no slowdown, and 0 gives Slowness I.
                        if (event.getValue() >= 0) {
                            p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 30, event.getValue()));
                        }
                    }

                    // Mining fatigue has no end time and is re-added only when missing, so if it
                    // is removed it comes back on the next move.
                    if (!k.getPlayer().hasPotionEffect(PotionEffectType.SLOW_DIGGING)) {
                        k.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, Integer.MAX_VALUE, 0));
                    }

                    // Carrying a Survivor slows the Killer and hangs them on the first free nearby Hook
                    if (k.isCarrying()) {
                        // Carrying reapplies Slowness III with no end time on each move.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 2));

                        ArrayList<Hook> hooks = g.getWorldManager().get().getAvailableHooks(p.getLocation());
                        // No hang is tried while the carried survivor's inventory is open. If
                        // every hook returned is in use, i reaches the list size and nothing
                        // happens.
                        if (hooks.size() > 0 && !k.getCarriedSurvivor().isInventoryOpen()) {
                            int i = 0;
                            while (i < hooks.size() && hooks.get(i).isInUse()) {
                                i++;
                            }
                            if (i != hooks.size()) {
                                AccessorKiller.getInstance().hang(k, hooks.get(i));
                            }
                        }
                    }

                    // The Killer can't pass through open Exit Gates or step onto an open Hatch
                    if (g.getWorldManager().isPresent()) {
                        if (g.getWorldManager().get().getExitGatesPowered()) {
                            for (ExitLever lever : g.getWorldManager().get().getExitLevers()) {
                                if (lever.getIsOpen()) {
                                    Location bottomLeft = lever.getBottomLeft();
                                    Location topRight = lever.getTopRight();
                                    // A move into the area between an open gate's corners is
                                    // undone by teleporting back to the starting point and
                                    // cancelling the move.
                                    if (plugin.isInRow(e.getTo(), bottomLeft, topRight)) {
                                        k.getPlayer().teleport(e.getFrom());
                                        e.setCancelled(true);
                                    }
                                }
                            }
                        }
                        Hatch hatch = g.getWorldManager().get().getHatch();
                        if (hatch != null) {
                            // The killer is kept more than 1.2 blocks from the centre of an open
                            // hatch's block. The teleport back runs first, and the move is
                            // cancelled only when the teleport reports failure.
                            if (e.getTo().distance(hatch.getLocation().clone().add(0.5, 0, 0.5)) < 1.2 && hatch.isOpen() && !p.teleport(e.getFrom())) {
                                e.setCancelled(true);
                            }
                        }
                    }

                }
            }
        }
    }
}
