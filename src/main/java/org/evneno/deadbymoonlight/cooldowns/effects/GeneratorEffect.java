/*
 * Shows a generator's repair progress as one dust particle above the block, shown to every player
 * on every tick. setProgress may be called at any time, and each run reads the latest value, with
 * 180 counting as full.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.game.Game;

public class GeneratorEffect extends Cooldown {
    protected final Game game;
    private double progress;
    protected final Location location;

    public GeneratorEffect(DeadByMoonlight main, Game game, Location location) {
        super(main);
        this.game = game;
        this.location = location.clone().add(0.5,1,0.5);
        init(0,1);
    }
    public void setProgress(double progress){
        this.progress = progress;
    }
    @Override
    public void run(){
        // some change in game to represent progress
        int convertedProgress = (int)Math.round((this.progress / 180) * 255);
        if (convertedProgress > 255) {
            convertedProgress = 255;
        }
        Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(
                255 - convertedProgress,
                convertedProgress,
                0), (float)(this.progress/180) * 3);
        for(Player p : game.getPlayerManager().getPlayers()){
            p.spawnParticle( Particle.REDSTONE, this.location, 1,
                    dustOptions);
        }
    }
}
