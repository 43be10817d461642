/*
 * Marks the killer's position with red dust on every tick for every other player in the game. The
 * constructor turns it on, so it runs from creation until off() is called.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.game.Game;

public final class KillerEffect extends Cooldown {
    private final Game game;
    public KillerEffect(DeadByMoonlight main, Game game) {
        super(main);
        // A zero delay with a period of one shows the first marker at once and then one on every
        // tick.
        init(0,1);
        this.game = game;
        on();
    }

    @Override
    public void run(){
        Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(255,0,0),10);
        for(Player p : game.getPlayerManager().getPlayers()){
            if (p != game.getPlayerManager().getKiller().get().getPlayer()) {
                p.spawnParticle(Particle.REDSTONE, game.getPlayerManager().getKiller().get().getPlayer().getLocation(), 2,
                        dustOptions);
            }
        }
    }
}
