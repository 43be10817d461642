/*
 * Marks every hook not in use with a red dust particle every five ticks, shown only to the killer
 * and the spectators. The constructor turns the effect on, so it runs from creation until off() is
 * called. Nothing is drawn while the game has no world manager.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Hook;

public final class HookEffect extends Cooldown {
    private final Game game;
    public HookEffect(DeadByMoonlight main, Game game) {
        super(main);
        // init has to come before on(), because on() throws when the cooldown was not initialized.
        init(0,5);
        this.game = game;
        on();
    }

    @Override
    public void run(){
        Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(250,20,0),5);
        if(game.getWorldManager().isPresent()){
            for(Hook h: game.getWorldManager().get().getHooks()){
                if(!h.isInUse()){
                    game.getPlayerManager().getKiller().get().getPlayer().spawnParticle(
                            Particle.REDSTONE, h.getLocation(),1, dustOptions);
                    for(Player p: game.getPlayerManager().getSpectators()){
                        p.spawnParticle(Particle.REDSTONE,h.getLocation(),1,dustOptions);
                    }
                }
            }
        }
    }
}
