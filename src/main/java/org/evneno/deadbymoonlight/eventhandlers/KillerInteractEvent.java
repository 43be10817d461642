/*
 * Applies the killer's clicks during a running game. It blocks use of pallets, levers and chests,
 * turns a right-click on an ender chest into an attempt to kick a generator, lets the killer close
 * an open hatch from close by, and reports left-clicks in the air as missed attacks.
 * Right-clicking a downed survivor picks them up when close enough, and breaking stripped oak wood
 * earns brutality points without drops. Each handler first finds the player's game through the
 * plugin and does nothing when there is none.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.KickCooldown;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Hatch;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.PlayerManager;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.PointCategory;

public class KillerInteractEvent implements Listener {

    DeadByMoonlight plugin;

    public KillerInteractEvent(DeadByMoonlight main) {
        plugin = main;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Game g = plugin.getGame(p).orElse(null);


        if (g != null) {
            PlayerManager pm = g.getPlayerManager();
            if (pm.isKiller(p) && g.getIsInProgress()) {
                // get() is reached only after isKiller returned true for this player, which the
                // code takes to mean that a killer is present.
                Killer k = g.getPlayerManager().getKiller().get();
                Block block = e.getClickedBlock();
                if (block != null) {
                    // Off-hand events are skipped throughout, because Bukkit fires a separate
                    // interact event for each hand and one click would otherwise be handled twice.
                    if ((e.getClickedBlock().getType() == DeadByMoonlight.PALLET_MATERIAL || e.getClickedBlock().getType() == Material.LEVER || e.getClickedBlock().getType() == Material.CHEST) && e.getHand() != EquipmentSlot.OFF_HAND) {
                        e.setCancelled(true);
                    }

                    // Ender chests stand for generators. The event is cancelled for every
                    // main-hand right-click on one, so the chest never opens, whether or not a
                    // generator is found there.
                    if (e.getClickedBlock().getType() == Material.ENDER_CHEST && e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getHand() != EquipmentSlot.OFF_HAND) {
                        Generator gen = g.getWorldManager().get().getGenerator(e.getClickedBlock().getLocation()).orElse(null);
                        if (gen != null && !gen.isDone()) {
                            // A new kick needs no kick pending, nobody repairing, no regression
                            // already, progress above zero and an enabled generator. If that
                            // fails, the first matching reason is sent; otherwise a pending
                            // kickCooldown is switched on again. With no kick pending, as when
                            // only a repairer blocks the kick, nothing happens.
                            if (k.kickCooldown == null && gen.getRepairing().size() == 0 && !gen.isRegressing() && gen.getProgress() > 0 && gen.isEnabled()) {
                                k.kickCooldown = new KickCooldown(plugin, gen, k);
                                k.kickCooldown.on();
                            } else if (gen.isRegressing()) {
                                k.sendMessage(ChatColor.YELLOW + "The Generator is already regressing.");
                            } else if (!gen.isEnabled()) {
                                k.sendMessage(ChatColor.YELLOW + "This Generator has been blocked by the Entity.");
                            } else if (gen.getProgress() <= 0) {
                                k.sendMessage(ChatColor.YELLOW + "This Generator hasn't been touched yet.");
                            } else if (k.kickCooldown != null) {
                                k.kickCooldown.on();
                            }
                        } else if (gen != null) {
                            k.sendMessage(ChatColor.YELLOW + "This Generator is already completed.");
                        }
                        e.setCancelled(true);
                    }

                    if (block.getType() == Material.IRON_TRAPDOOR && e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getHand() != EquipmentSlot.OFF_HAND) {
                        Hatch hatch = g.getWorldManager().get().getHatch();
                        if (hatch != null) {
                            // Closing needs the clicked block to be the hatch, the killer within 2
                            // blocks of its location and the hatch open, and it awards 250
                            // deviousness points. A click from 2 or more blocks away only warns,
                            // and a closed hatch within range is ignored.
                            if (e.getClickedBlock().getLocation().equals(hatch.getLocation()) && k.getPlayer().getLocation().distance(hatch.getLocation()) < 2 && hatch.isOpen()) {
                                k.addPoint(PointCategory.DEVIOUSNESS, 250, "Hatch Close", true);
                                g.getWorldManager().get().closeHatch();
                            } else if (e.getClickedBlock().getLocation().equals(hatch.getLocation()) && k.getPlayer().getLocation().distance(hatch.getLocation()) >= 2) {
                                k.sendMessage(ChatColor.YELLOW + "The Hatch is too far away!");
                            }
                        }
                    }
                }
                // Only left-clicking air counts as a missed swing; clicks on blocks or entities
                // don't.
                if (e.getAction() == Action.LEFT_CLICK_AIR && e.getHand() != EquipmentSlot.OFF_HAND) {
                    AccessorKiller.getInstance().missedAttack(k);
                }
            }
        }
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractAtEntityEvent e) {
        Player p = e.getPlayer();
        Game g = plugin.getGame(p).orElse(null);

        if (g != null) {
            PlayerManager pm = g.getPlayerManager();
            if (pm.isKiller(p) && g.getIsInProgress()) {
                Killer k = pm.getKiller().get();

                if (e.getRightClicked() instanceof Player) {
                    Player p2 = (Player) e.getRightClicked();
                    Survivor s = pm.getSurvivor(p2).orElse(null);
                    // Only downed survivors react. At 1.2 blocks away the killer picks them up,
                    // and at 1.3 or more only a warning is sent.
                    if (s != null && s.getStatus() == Health.ON_GROUND
                            && p.getLocation().distance(p2.getLocation()) < 1.3) {
                        AccessorKiller.getInstance().pickup(k, s);
                    } else if (s != null && s.getStatus() == Health.ON_GROUND
                            && p.getLocation().distance(p2.getLocation()) >= 1.3) {
                        k.sendMessage(ChatColor.YELLOW + "You are too far away from the Survivor.");
                    }
                }
            }
        }
    }

    @EventHandler
    public void onKillerBreak(BlockBreakEvent e) {
        Game g = plugin.getGame(e.getPlayer()).orElse(null);
        if (g != null) {
            Killer killer = g.getPlayerManager().getKiller().orElse(null);
            // The break must come from the game's killer. The break itself is not cancelled; only
            // the drops are removed.
            if (killer != null && killer.getPlayer().equals(e.getPlayer()) && e.getBlock().getType() == Material.STRIPPED_OAK_WOOD) {
                killer.addPoint(PointCategory.BRUTALITY, 100, "Destruction", true);
                e.setDropItems(false);
            }
        }
    }
}
