/*
 * While on, shows one large explosion particle above a regressing generator's block to every
 * player, starting at once and repeating every five ticks.
 */
package org.evneno.deadbymoonlight.cooldowns.effects;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.game.Game;

public class GeneratorRegressionEffect extends Cooldown
{
    private final Game game;
    private final Location location;
    public GeneratorRegressionEffect(DeadByMoonlight main, Game game, Location location) {
        super(main);
        this.init(0, 5);
        this.game = game;
        // Builds a new Location instead of changing the caller's, placed at the block's center and
        // one block up.
        this.location = new Location(location.getWorld(), location.getX() + 0.5, location.getY() + 1, location.getZ() + 0.5);
    }
    @Override
    public void run() {
        // The run draws nothing when no task is stored.
        if (isRunning()) {
            for (Player p : game.getPlayerManager().getPlayers()) {
                p.spawnParticle(Particle.EXPLOSION_LARGE, this.location, 1);
            }
        }
    }
}
