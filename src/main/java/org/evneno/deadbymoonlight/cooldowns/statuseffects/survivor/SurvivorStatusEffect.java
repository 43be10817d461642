package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Status Effects of a Survivor, which tell the player when they start and wear off.
 */
abstract class SurvivorStatusEffect extends StatusEffect {
    SurvivorStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    protected final String getTurnedOnMessage() {
        // Final, so every survivor Status uses this wording in red, for example "You are affected
        // by Mangled."
        return ChatColor.RED + "You are affected by " + getStatusName() + ".";
    }

    @Override
    protected final String getTurnedOffMessage() {
        // Shown in green, for example "Mangled has worn off."
        return ChatColor.GREEN + getStatusName() + " has worn off.";
    }
}
