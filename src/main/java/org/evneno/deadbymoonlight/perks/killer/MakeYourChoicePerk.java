/*
 * Exposes a survivor who unhooks someone while far from the killer, and ends that as soon as the
 * survivor is downed. onUnhook picks the rescuer, checks the distance against range, turns on
 * Exposed for exposedTime and starts the perk's cooldown. onDown clears the remembered survivor
 * and turns the cooldown off when that survivor reaches ON_GROUND.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealFinishedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.Health;

public final class MakeYourChoicePerk extends CooldownPerk {
    /**
     * The last survivor made Exposed by this perk, or null once they have been downed.
     */
    private PerkUser exposedSurvivor;
    private final int exposedTime = getValueFromConfig("exposedTime", 1200);
    private final int range = getValueFromConfig("range", 32);

    public MakeYourChoicePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser, true);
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
        return "Make Your Choice";
    }

    @EventHandler
    public void onUnhook(HealFinishedEvent event) {
        if (event.getHealedFrom() == Health.ON_HOOK && !event.isSelfHeal()) {
            // The first healer in the list is taken as the rescuer; other healers get nothing.
            Survivor unhookedBy = event.getHealers().get(0);
            // Distance is in blocks from the rescuer to the killer: with the default range of 32,
            // a rescue 40 blocks away triggers the effect and one 30 blocks away does not.
            if (unhookedBy.getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) > range) {
                unhookedBy.getStatusEffect("Exposed").on(exposedTime);
                exposedSurvivor = unhookedBy;
                on();
            }
        }
    }

    @EventHandler
    public void onDown(HealthStateChangedEvent event) {
        // Only the remembered survivor counts; downs of anyone else leave the cooldown running.
        if (event.getPerkUser().equals(exposedSurvivor) && event.getTo() == Health.ON_GROUND) {
            exposedSurvivor = null;
            off();
        }
    }

    @Override
    protected int getCooldownTime() {
        // 60 * 20 = 1200, the same count as the default exposedTime.
        return 60 * 20;
    }
}
