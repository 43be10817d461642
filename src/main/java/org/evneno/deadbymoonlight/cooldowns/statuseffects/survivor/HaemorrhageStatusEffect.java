package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Haemorrhage Status Effect. While Haemorrhaging, a Survivor's scratch marks last longer,
 * until they are healthy again.
 * Its potion effect only shows the Status to the player.
 */
public final class HaemorrhageStatusEffect extends SurvivorStatusEffect {
    /**
     * Public constant, readable without an instance; getStatusName returns this same value.
     */
    public static final String NAME = "Haemorrhage";

    public HaemorrhageStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        // CONDUIT_POWER only marks the Status; the longer scratch marks do not come from the
        // potion.
        return PotionEffectType.CONDUIT_POWER;
    }

    @Override
    public String getStatusName() {
        return NAME;
    }
}
