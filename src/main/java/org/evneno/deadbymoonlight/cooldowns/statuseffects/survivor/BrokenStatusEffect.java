package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Broken Status Effect. While Broken, a Survivor cannot be healed.
 * Its potion effect only shows the Status to the player.
 */
public final class BrokenStatusEffect extends StatusEffect {
    public BrokenStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        return PotionEffectType.LUCK;
    }

    @Override
    public String getStatusName() {
        return "Broken";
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
