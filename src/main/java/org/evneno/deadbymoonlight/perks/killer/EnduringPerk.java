/*
 * Halves the stun duration for its own user. The integer division rounds down, so a stun of 5
 * becomes 2 and a stun of 1 becomes 0.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetStunDurationEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class EnduringPerk extends PassivePerk {

    public EnduringPerk(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p);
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
        return "Enduring";
    }

    @EventHandler
    public void onStunEvent(final GetStunDurationEvent event) {
        // Stun events for other players pass through unchanged.
        if (event.getPerkUser().equals(getPerkUser())) {
            event.setValue(event.getValue().intValue() / 2);
        }
    }
}
