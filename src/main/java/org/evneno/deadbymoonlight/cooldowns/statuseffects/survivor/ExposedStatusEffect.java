package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Exposed Status Effect. While Exposed, a single hit puts a Survivor into the dying state.
 * Its potion effect only shows the Status to the player.
 */
public final class ExposedStatusEffect extends SurvivorStatusEffect {
    public ExposedStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        // UNLUCK only marks the Status; the one-hit rule does not come from the potion.
        return PotionEffectType.UNLUCK;
    }

    @Override
    public String getStatusName() {
        // The messages read "You are affected by Exposed." and "Exposed has worn off."
        return "Exposed";
    }
}
