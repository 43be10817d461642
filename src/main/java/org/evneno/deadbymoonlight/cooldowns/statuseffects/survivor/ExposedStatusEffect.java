package org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The Exposed Status Effect. While Exposed, a single hit puts a Survivor into the dying state.
 * Its potion effect only shows the Status to the player.
 */
public final class ExposedStatusEffect extends StatusEffect {
    public ExposedStatusEffect(JavaPlugin plugin, PerkUser user) {
        super(plugin, user);
    }

    @Override
    public PotionEffectType getPotionType() {
        return PotionEffectType.UNLUCK;
    }

    @Override
    public String getStatusName() {
        return "Exposed";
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
