/*
 * When the owner leaves the hook alive, sets the owner's heal progress to a configured share of
 * 16.0.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.PassivePerk;
import org.evneno.deadbymoonlight.util.Health;

public final class ResurgencePerk extends PassivePerk {

    /**
     * Whole percentage from config, default 50.
     */
    private final int percentage = getValueFromConfig("percentage", 50);


    public ResurgencePerk(JavaPlugin plugin, PerkUser p) {
        super(plugin, p);
    }

    @Override
    public String getName() {
        return "Resurgence";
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

    @EventHandler
    public void onHealthChange(HealthStateChangedEvent e) {
        if (e.getPerkUser().equals(getPerkUser())) {
            // Any move away from ON_HOOK counts unless the new state is DEAD.
            if (e.getFrom() == Health.ON_HOOK && e.getTo() != Health.DEAD) {
                Survivor s = (Survivor) getPerkUser();
                // Dividing by 100.0 keeps the fraction, since the int division 50/100 would give
                // 0. The default of 50 gives 0.5 × 16.0 = 8.0, and 100 gives 16.0.
                s.setHealProgress(percentage/100.0 * 16.0);
            }
        }
    }

}
