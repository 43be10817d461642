package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Endurance Status Effect. While Enduring, an injured Survivor who is hit is not put into the
 * dying state; the hit uses the Status up.
 * Its potion effect only shows the Status to the player.
 */
public final class EnduranceStatusEffect extends StatusEffect {
    public EnduranceStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        return PotionEffectType.DAMAGE_RESISTANCE;
    }

    @Override
    public String getStatusName() {
        return "Endurance";
    }

    @Override
    protected String getTurnedOnMessage() {
        return ChatColor.RED + "You are affected by " + getStatusName() + ".";
    }

    @Override
    protected String getTurnedOffMessage() {
        return ChatColor.GREEN + getStatusName() + " has worn off.";
    }
}
