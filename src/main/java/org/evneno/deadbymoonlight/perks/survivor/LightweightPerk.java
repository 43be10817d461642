/*
 * Shortens scratch-mark duration by a configured number of seconds whenever a duration query
 * reaches this perk; the handler does not check which player the event concerns.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetScratchMarkDurationEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class LightweightPerk extends PassivePerk {

    /**
     * Seconds to subtract, read from config with a default of 3.
     */
    private final int seconds = getValueFromConfig("seconds", 3);

    public LightweightPerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    @Override
    public boolean isKiller() {
        return false;
    }

    @Override
    public boolean isSurvivor() {
        return true;
    }

    @Override
    public int amountOfTotemsRequired() {
        return 0;
    }

    @Override
    public String getName() {
        return "Lightweight";
    }


    @EventHandler
    public void onScratch(GetScratchMarkDurationEvent event) {
        // Seconds are turned into ticks at 20 per second. With the default of 3, 60 ticks are
        // subtracted, so 200 becomes 140. There is no lower bound, so a value below 60 ends up
        // negative.
        event.setValue(event.getValue()-(seconds*20));
    }

}
