package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Mangled Status Effect. While Mangled, a Survivor is healed more slowly, until they are
 * healthy again.
 * Its potion effect only shows the Status to the player.
 */
public final class MangledStatusEffect extends SurvivorStatusEffect {
    /**
     * Public constant, readable without an instance; getStatusName returns this same value.
     */
    public static final String NAME = "Mangled";

    public MangledStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        // WATER_BREATHING only marks the Status; the slower healing does not come from the potion.
        return PotionEffectType.WATER_BREATHING;
    }

    @Override
    public String getStatusName() {
        return NAME;
    }
}
