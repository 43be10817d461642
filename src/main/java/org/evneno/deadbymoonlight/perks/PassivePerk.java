package org.evneno.deadbymoonlight.perks;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * A basic class for perks that are always on and have no cooldown.
 */
public abstract class PassivePerk extends Perk {

    public PassivePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    /**
     * No cooldown runnables are added, so the display stays ready for the whole game.
     */
    @Override
    protected void setupPerk() {
        // Always usable, so the display starts as ready.
        setDisplayStatus(true);
    }
}
