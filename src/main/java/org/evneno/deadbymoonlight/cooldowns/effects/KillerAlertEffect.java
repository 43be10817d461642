/*
 * When the killer is more than five blocks from a location, plays an explosion there and then,
 * every five ticks, draws a red dust trail from the killer toward it for the killer and
 * spectators. The trail grows one block per run. With no killer, or with the killer already within
 * range, nothing is shown or scheduled.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Killer;

public final class KillerAlertEffect extends BukkitRunnable{
    private final Game game;
    private final Location locationTo;
    private final Killer killer;
    private static final int RANGE = 5;
    private int current = 0;
    /**
     * Whole blocks between the killer and the target at construction, for example 12.7 floored to
     * 12. This is also the number of runs before the trail stops.
     */
    private int distance;

    public KillerAlertEffect(DeadByMoonlight main, Game game, Location to){
        this.game = game;
        this.locationTo = to;
        this.killer = game.getPlayerManager().getKiller().orElse(null);
        if(this.killer!=null) {
            this.distance = (int) Math.floor(this.killer.getPlayer().getLocation().distance(to));
            if (this.distance > RANGE) {
                this.killer.getPlayer().playSound(to, Sound.ENTITY_GENERIC_EXPLODE, SoundCategory.MASTER, 10f, 1f);
                this.killer.getPlayer().spawnParticle(Particle.EXPLOSION_LARGE, to, 5);
                this.runTaskTimer(main, 0, 5);
            }
        }
    }

    public void run(){
        Location location = this.killer.getPlayer().getLocation().clone();
        if(location.distance(this.locationTo) > RANGE)
        {
            Vector target = this.locationTo.clone().toVector();
            location.setDirection(target.subtract(location.toVector()));
            Vector increase = location.getDirection();

            Particle.DustOptions o = new Particle.DustOptions(Color.RED,
                    3);

            Location loc = location.clone();
            // The trail starts from the killer's current position on each run. increase is a unit
            // vector, so each step adds one block, and the loop stops early once a point is within
            // a block of the target.
            for(int i = 0; i < this.current && loc.distance(this.locationTo) > 1; i++) {
                loc = location.add(increase);
                this.killer.getPlayer().spawnParticle(Particle.REDSTONE,
                        loc, 1,
                        o);

                for(Player p: game.getPlayerManager().getSpectators()){
                    p.spawnParticle(Particle.REDSTONE,
                            loc, 1,
                            o);
                }
            }
            this.current++;
            // Example: a starting distance of 12 draws trails of 0 to 11 blocks and cancels on the
            // twelfth run, 55 ticks after starting. The trail also stops once the killer comes
            // within five blocks.
            if(this.current == this.distance)
                this.cancel();
        }
        else{
            this.cancel();
        }
    }
}
