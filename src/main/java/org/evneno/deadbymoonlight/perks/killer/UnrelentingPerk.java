/*
 * Shortens the killer's cooldown after a missed attack by a configured percentage. onMiss
 * multiplies every missed-attack cooldown by the stored factor and rounds the result to the
 * nearest whole value.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetMissedAttackCooldownEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class UnrelentingPerk extends PassivePerk {
    /**
     * The config holds the reduction: the default 30 gives (100 - 30) / 100 = 0.7.
     */
    private final double percentage = (100 - getValueFromConfig("percentage", 30)) / (double) 100;

    public UnrelentingPerk(JavaPlugin plugin, PerkUser perkUser) {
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
        return "Unrelenting";
    }

    @EventHandler
    public void onMiss(GetMissedAttackCooldownEvent event) {
        // A cooldown of 20 becomes round(14.0) = 14; one of 15 becomes round(10.5) = 11, because
        // Math.round rounds halves up.
        event.setValue((int) Math.round(event.getValue() * percentage));
    }
}
