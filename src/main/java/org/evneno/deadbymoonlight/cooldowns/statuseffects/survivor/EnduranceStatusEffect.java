package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Endurance Status Effect. While Enduring, an injured Survivor who is hit is not put into the
 * dying state; the hit uses the Status up.
 * Its potion effect only shows the Status to the player.
 */
public final class EnduranceStatusEffect extends SurvivorStatusEffect {
    public EnduranceStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        // DAMAGE_RESISTANCE only marks the Status; sparing the Survivor from the dying state is
        // not done by the potion.
        return PotionEffectType.DAMAGE_RESISTANCE;
    }

    @Override
    public String getStatusName() {
        // The messages read "You are affected by Endurance." and "Endurance has worn off."
        return "Endurance";
    }
}
