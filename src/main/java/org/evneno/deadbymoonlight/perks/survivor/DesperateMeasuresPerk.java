/*
 * Raises this survivor's healing speed according to how many survivors are injured, hooked, dying
 * or carried. Every HealthStateChangedEvent recounts them into survivorCount. GetHealSpeedEvent
 * reads that cached value, so the bonus always reflects the most recent state change. Before the
 * first change the count is 0 and healing is unchanged.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.Health;

/**
 * Creates a perk that boosts healing depending on how many injured, hooked or dying survivors there are
 */
public final class DesperateMeasuresPerk extends Perk {

    /**
     * Cached result of the count, written only by healthChanged.
     */
    private int survivorCount = 0;

    /**
     * Walks every survivor, including the perk user. Each survivor in INJURED, ON_HOOK, ON_GROUND
     * or ON_KILLER adds one, and any other status adds nothing.
     */
    private int getInjuredHookedOrDyingSurvivorsCount() {
        int count = 0;
        for (Survivor survivor : getPerkUser().getGame().getPlayerManager().getSurvivors()) {
            Health h = survivor.getStatus();
            if (h == Health.INJURED || h == Health.ON_HOOK || h == Health.ON_GROUND || h == Health.ON_KILLER) {
                count++;
            }
        }
        return count;
    }

    public DesperateMeasuresPerk(JavaPlugin plugin, PerkUser p) {
        super(plugin, p);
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
    public boolean needsObsession() { return false; }

    @Override
    public int amountOfTotemsRequired() { return 0; }

    @Override
    public String[] getPerkDescription() {
        return new String[] {
                ChatColor.WHITE + "You refuse to fail, even",
                ChatColor.WHITE + "during your darkest hour.",
                "",
                ChatColor.WHITE + "Increases Healing and Unhooking speeds",
                ChatColor.WHITE + "by " + ChatColor.YELLOW + "14%" + ChatColor.WHITE + " for each injured, hooked or",
                ChatColor.WHITE + "dying Survivor.",
                "",
                ChatColor.WHITE + "Cumulative Healing Speed bonuses",
                ChatColor.WHITE + "cannot exceed " + ChatColor.RED + "100%" + ChatColor.WHITE + ".",
                "",
                "\"When they come with a wrecking ball,",
                "build stronger walls.\" — Felix Richter "
        };
    }

    @Override
    public String getName() {
        return "Desperate Measures";
    }

    @EventHandler
    public void healthChanged(HealthStateChangedEvent event) {
        // Recounted from scratch, so a repeated event cannot inflate the total.
        survivorCount = getInjuredHookedOrDyingSurvivorsCount();
    }

    @EventHandler
    public void getHealSpeed(GetHealSpeedEvent event) {
        // Only this perk user's own heal speed is scaled. With 8 survivors counted, 0.14 × 8 =
        // 1.12 is capped at 1, so the speed doubles.
        if (event.player.equals(getPerkUser())) {
            // Each counted Survivor adds 14% to the speed, up to 100%: 2 give 1.28 and 4 give
            // 1.56. A count of 0 leaves the speed unchanged.
            event.setValue(event.getValue() * (1 + Math.min(1, 0.14 * survivorCount)));
        }
    }
}
