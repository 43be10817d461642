/*
 * Handles movement and sneak toggles for survivors inside a game. On each move of a survivor who
 * is neither dead nor escaped, while the game is in progress, it refreshes sprint state and bars
 * through AccessorSurvivor, leaves scratch marks, pairs up survivors standing close together and
 * checks whether the destination lies inside an open exit gate or on the open hatch to trigger an
 * escape. Sneaking while hooked, at experience level zero, makes the survivor struggle.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.effects.ScratchMarkEffect;
import org.evneno.deadbymoonlight.events.player.survivor.SurvivorEscapedEvent;
import org.evneno.deadbymoonlight.game.ExitLever;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Hatch;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.EscapeMethod;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.PointCategory;

public class SurvivorMoveEvent implements Listener {

    DeadByMoonlight plugin;

    public SurvivorMoveEvent(DeadByMoonlight pl) {
        plugin = pl;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        // Players who belong to no game are ignored entirely.
        Game g = plugin.getGame(p).orElse(null);
        if (g != null) {
            Survivor s = g.getPlayerManager().getSurvivor(p).orElse(null);

            // Dead or escaped survivors, and any game not in progress, skip every check below.
            if (s != null
                    && s.getStatus() != Health.DEAD
                    && s.getStatus() != Health.ESCAPED
                    && g.getIsInProgress()) {
                Location l = p.getLocation();

                AccessorSurvivor.getInstance().setIsSprinting(s, p.isSprinting());

                AccessorSurvivor.getInstance().updateBars(s);


                // Cancelling keeps a hooked survivor in place, but the rest of the handler still
                // runs for the same move.
                if (s.getStatus() == Health.ON_HOOK) {
                    e.setCancelled(true);
                }

                // Only healthy or injured survivors leave marks, so dying, hooked or carried
                // survivors leave none; the duration comes from the survivor's accessor.
                if (p.isSprinting() && p.isOnGround() &&
                        g.getIsInProgress() &&
                        (s.getStatus() == Health.HEALTHY ||
                                s.getStatus() == Health.INJURED)
                ) {
                    new ScratchMarkEffect(plugin, g, l, AccessorSurvivor.getInstance().getScratchMarkDuration(s));
                }
                // Meetings are recorded in both directions and need a distance strictly under 7
                // blocks, so 6.9 counts and 7.0 does not.
                for (Survivor s1 : g.getPlayerManager().getSurvivors()) {
                    if (!s1.equals(s) && l.distance(s1.getPlayer().getLocation()) < 7) {
                        AccessorSurvivor.getInstance().addMetWith(s, s1);
                        AccessorSurvivor.getInstance().addMetWith(s1, s);
                    }
                }

                if (g.getWorldManager().get().getExitGatesPowered()) {
                    for (ExitLever lever : g.getWorldManager().get().getExitLevers()) {
                        if (lever.getIsOpen()) {
                            Location topRight = lever.getTopRight();
                            Location bottomLeft = lever.getBottomLeft();
                            // The test uses the destination of the move, not the player's current
                            // location, together with the lever's bottom-left and top-right
                            // corners.
                            if (plugin.isInRow(e.getTo(), bottomLeft, topRight) && s.getStatus() != Health.ESCAPED && s.getStatus() != Health.DEAD) {
                                new SurvivorEscapedEvent(s, EscapeMethod.EXIT_GATE).run();
                                AccessorSurvivor.getInstance().escape(s);
                            }

                        }
                    }
                }

                if (g.getWorldManager().isPresent()) {
                    Hatch hatch = g.getWorldManager().get().getHatch();
                    if (hatch != null) {
                        if (hatch.isOpen()) {
                            // The clone matters because Location.add changes the object in place
                            // and would otherwise shift the hatch's stored location.
                            Location hatchLocation = hatch.getLocation().clone();
                            hatchLocation.add(0, -2, 0);
                            // Both points are whole-block locations, so a distance of at most 0.05
                            // means the destination block is exactly the block two below the
                            // hatch.
                            if (Objects.requireNonNull(e.getTo()).getBlock().getLocation().distance(hatchLocation) <= 0.05) {
                                if (s.getStatus() != Health.ESCAPED && s.getStatus() != Health.DEAD) {
                                    new SurvivorEscapedEvent(s, EscapeMethod.HATCH).run();
                                    // A hatch escape awards 2500 objective points here, while the
                                    // exit-gate path above awards none.
                                    s.addPoint(PointCategory.OBJECTIVES, 2500, "Hatch Escape", true);
                                    AccessorSurvivor.getInstance().escape(s);
                                }
                            }
                        }
                    }
                }

                // Turning the head alone gives a distance of 0, so only real movement over 0.1
                // blocks closes the inventory and interrupts healers.
                if (e.getFrom().distance(e.getTo()) > 0.1) {
                    if (AccessorSurvivor.getInstance().isInventoryOpen(s)) {
                        AccessorSurvivor.getInstance().closedInventory(s);
                    }
                    // A survivor being carried keeps its healers.
                    if (s.getStatus() != Health.ON_KILLER) {
                        AccessorSurvivor.getInstance().kickHealers(s);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onSneakChange(PlayerToggleSneakEvent event){
        Player p = event.getPlayer();
        Game g = plugin.getGame(p).orElse(null);
        if (g != null) {
            Survivor s = g.getPlayerManager().getSurvivor(p).orElse(null);
            // Struggling happens only while hooked and with the experience level at 0.
            if (s != null && s.getStatus() == Health.ON_HOOK && p.getLevel() == 0) {
                AccessorSurvivor.getInstance().struggle(s);
            }
        }
    }
}
