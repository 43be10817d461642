package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Broken Status Effect. While Broken, a Survivor cannot be healed.
 * Its potion effect only shows the Status to the player.
 */
public final class BrokenStatusEffect extends SurvivorStatusEffect {
    public BrokenStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        // LUCK only marks the Status; the block on healing does not come from this potion effect.
        return PotionEffectType.LUCK;
    }

    @Override
    public String getStatusName() {
        // The messages read "You are affected by Broken." and "Broken has worn off."
        return "Broken";
    }
}
