package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Exhausted Status Effect. While Exhausted, a Survivor cannot use exhaustion perks. It is the
 * cooldown those perks share.
 * Its potion effect only shows the Status to the player.
 */
public final class ExhaustedStatusEffect extends SurvivorStatusEffect {
    public ExhaustedStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        // WEAKNESS only marks the Status; the perks are blocked by this cooldown, not by the
        // potion.
        return PotionEffectType.WEAKNESS;
    }

    @Override
    public String getStatusName() {
        return "Exhausted";
    }

    /**
     * You do not recover from Exhaustion while running.
     */
    @Override
    protected boolean canDecrease() {
        // Returns false while sprinting, so the Status does not wear down during a sprint. It does
        // so again once the player stops.
        return !perkUser.getPlayer().isSprinting();
    }
}
