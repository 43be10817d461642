/*
 * Every twenty ticks, shows an angry-villager particle one block above an injured player to each
 * other player in the game, the killer included.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Killer;

public final class InjuredEffect extends Cooldown {
    private final Game game;
    private final Player player;
    public InjuredEffect(DeadByMoonlight main, Game game, Player player){
        super(main);
        init(0,20);
        this.game = game;
        this.player = player;
    }

    @Override
    public void run(){
        Location playerLoc = player.getLocation();
        for(Player viewer: game.getPlayerManager().getPlayers()){
            Killer killer = game.getPlayerManager().getKiller().orElse(null);
            // The tracked player never sees their own marker. If the tracked player is the killer,
            // no one sees it; with no killer, only the first check applies.
            if(!viewer.equals(player) &&
                    (killer==null || !killer.getPlayer().equals(player))) {
                Objects.requireNonNull(viewer.getPlayer()).spawnParticle(
                        Particle.VILLAGER_ANGRY, playerLoc.clone().add(0, 1, 0), 1);
            }
        }

    }
}
