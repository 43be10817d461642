package org.evneno.deadbymoonlight.perks;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.cooldowns.CooldownController;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * A basic class for perks that share their cooldown with other perks.
 */
public abstract class ExhaustionPerk extends CooldownPerk implements CooldownController{

    /**
     * Exhausts for 1200 ticks (60 seconds).
     */
    public ExhaustionPerk(JavaPlugin plugin, PerkUser perkUser) {
        this(plugin, perkUser, 1200);
    }

    public ExhaustionPerk(JavaPlugin plugin, PerkUser perkUser, long cooldownTime) {
        super(plugin, perkUser, cooldownTime, false);

        if(getPerkUser() != null) {
            // This replaces the private cooldown made by the super constructor; that one is then
            // not used.
            this.cooldown = getPerkUser().getStatusEffect("Exhausted");
            this.cooldown.addPerk(this);
        }
    }
}
