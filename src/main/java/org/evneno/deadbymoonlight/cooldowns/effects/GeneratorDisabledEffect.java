/*
 * Marks a disabled generator with one large grey dust particle shown to every player. It uses the
 * parent's location above the block and the parent's every-tick timer; the progress set on the
 * parent is not used here.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Game;

public final class GeneratorDisabledEffect extends GeneratorEffect{

    public GeneratorDisabledEffect(DeadByMoonlight main, Game game, Location location) {
        super(main, game, location);
    }

    @Override
    public void run(){
        Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(105,105,105),10);
        for(Player p : game.getPlayerManager().getPlayers()){
            p.spawnParticle(Particle.REDSTONE,this.location, 1,
                    dustOptions);
        }
    }
}
