/*
 * Once on, shows dragon-breath particles at the center of a completed generator's block to every
 * player in the game, starting at once and repeating every ten ticks until off() is called.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.game.Game;

public final class CompletedGenEffect extends Cooldown {
    private final Game game;
    private final Location location;
    public CompletedGenEffect(DeadByMoonlight main, Game game, Location location){
        super(main);
        this.game = game;
        // The Location is cloned before the shift, so the caller's Location keeps its value. The
        // half-block offset on each axis moves the particles to the block's center.
        this.location = location.clone().add(0.5,0.5,0.5);
        this.init(0,10);
    }

    @Override
    public void run(){
        for(Player p : game.getPlayerManager().getPlayers()){
            p.spawnParticle(Particle.DRAGON_BREATH, location,50, 0.5,0.5,0.5);
        }
    }

}
