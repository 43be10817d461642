/*
 * Shows a scratch mark at a fixed location to the killer and the spectators as a red dust particle
 * that darkens over time. It repeats every ten ticks from creation for about duration ticks. It
 * stops early as soon as the game is no longer in progress.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Killer;

public final class ScratchMarkEffect extends BukkitRunnable{
    private final Game game;
    private final Location location;
    private final int duration;
    private int current = 0;
    public ScratchMarkEffect(DeadByMoonlight plugin, Game game, Location location, int duration){
        this.game = game;
        this.location = location;
        this.duration = duration;
        this.runTaskTimer(plugin,0,10);
    }

    public void run(){
        if(!game.getIsInProgress()) {
            this.cancel();
            return;
        }
        if(current < duration){
            // Example: duration 40 gives red values 255, 192, 128 and 64 over four runs, using
            // integer division, and the fifth run cancels. A duration of zero or less cancels on
            // the first run, before any division.
            Particle.DustOptions o = new Particle.DustOptions(Color.fromRGB(255-(
                    (current*255)/duration),0,0),2);
            Killer killer = game.getPlayerManager().getKiller().orElse(null);
            if(killer != null) {
                killer.getPlayer().spawnParticle(Particle.REDSTONE, this.location, 1,
                        o);
            }
            for(Player p: game.getPlayerManager().getSpectators()){
                p.spawnParticle(Particle.REDSTONE, this.location, 1,
                        o);
            }
            current += 10;
        }
        else{
            this.cancel();
        }
    }
}
