/*
 * Applies the Mangled and Haemorrhage status effects to a survivor each time the killer hits them.
 * It keeps no state or cooldown: onHit looks both effects up by their NAME constants and turns
 * them on with no duration argument.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.HaemorrhageStatusEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.MangledStatusEffect;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.KillerHitEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class SloppyButcherPerk extends PassivePerk {
    public SloppyButcherPerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    @Override
    public boolean isKiller() {
        return true;
    }

    @Override
    public boolean isSurvivor() {
        return false;
    }

    @Override
    public int amountOfTotemsRequired() {
        return 0;
    }

    @Override
    public String getName() {
        return "Sloppy Butcher";
    }

    @EventHandler
    public void onHit(KillerHitEvent event) {
        // Both effects are turned on for every hit, including hits on a survivor who already has
        // them.
        event.getSurvivor().getStatusEffect(MangledStatusEffect.NAME).on();
        event.getSurvivor().getStatusEffect(HaemorrhageStatusEffect.NAME).on();
    }
}
