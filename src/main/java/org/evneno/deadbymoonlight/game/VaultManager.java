/*
 * Tracks blocked vault blocks by location with a remaining duration in ticks, counting every entry
 * down on a per-tick BukkitCooldown. blockVault switches the timer on when needed, onTick switches
 * it off once the map is empty, and isVaultBlocked simply checks for the location.
 */
package org.evneno.deadbymoonlight.game;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.util.TimerEventType;

final class VaultManager {

    //keeps track of blocked vaults for an arbitrarily defined duration
    private final HashMap<Location, Integer> blockedVaults = new HashMap<>();

    //this timer ticks the vaultManager
    private final Cooldown blockedVaultBukkitTimer;

    VaultManager(DeadByMoonlight plugin) {
        //tick every tick
        blockedVaultBukkitTimer = new BukkitCooldown(plugin, 0L, 1L);
        blockedVaultBukkitTimer.addRunnable(this::onTick, TimerEventType.TICK);
    }

    private void onTick() {
        // Iterates a copy so entries can be replaced or removed from blockedVaults inside the loop
        // without a ConcurrentModificationException.
        HashMap<Location, Integer> newMap = new HashMap<>(blockedVaults);
        for (Location location : newMap.keySet()) {
            // An entry blocked for 200 ticks shows a barrier particle when 160 and 80 ticks remain
            // and is removed on its 200th tick; at 20 ticks a second, 80 ticks is four seconds.
            int durationLeft = newMap.get(location) - 1;
            if (durationLeft > 0) {
                //spawn particles every 4 seconds
                if (durationLeft % 80 == 0) {
                    location.getWorld().spawnParticle(Particle.BARRIER,
                            location.clone().add(.5, 1.5, .5), 1);
                }
                blockedVaults.replace(location, durationLeft);
            } else {
                blockedVaults.remove(location);
            }
        }
        if (blockedVaults.size() == 0) {
            blockedVaultBukkitTimer.off();
        }
    }

    /**
     * Blocks of STRIPPED_OAK_WOOD are skipped; blocking an already blocked location overwrites its
     * remaining duration. One barrier particle appears at once above the block centre.
     */
    void blockVault(Block block, int duration) {
        if (block.getType() != Material.STRIPPED_OAK_WOOD) {
            blockedVaults.put(block.getLocation(), duration);
            block.getWorld().spawnParticle(Particle.BARRIER,
                    block.getLocation().clone().add(.5, 1.5, .5), 1);
            if (!blockedVaultBukkitTimer.isRunning()) {
                blockedVaultBukkitTimer.on();
            }
        }
    }

    public boolean isVaultBlocked(Block block) {
        return blockedVaults.containsKey(block.getLocation());
    }

    /**
     * The timer keeps running until the next tick, when onTick sees an empty map and switches it
     * off.
     */
    void unblockVault(Block block) {
        blockedVaults.remove(block.getLocation());
    }
}
