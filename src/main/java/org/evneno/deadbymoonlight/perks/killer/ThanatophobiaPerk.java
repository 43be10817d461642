/*
 * Slows survivors' repairs and heals by a share for each survivor who is injured, downed, carried
 * or hooked. onHealthChange keeps the set of such perk users up to date and recomputes the token
 * count from it. onRepairSpeed and onHealSpeed scale each speed by 1 minus the tokens times
 * percentage.
 */
package org.evneno.deadbymoonlight.perks.killer;

import java.util.HashSet;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetRepairSpeedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.TokenPerk;
import org.evneno.deadbymoonlight.util.Health;

public final class ThanatophobiaPerk extends TokenPerk {
    /**
     * A set, so repeated events for the same survivor count them only once.
     */
    private final HashSet<PerkUser> injuredOrHooked = new HashSet<>();
    private final double percentage = getValueFromConfig("percentage", 4) / (double) 100;

    public ThanatophobiaPerk(JavaPlugin plugin, PerkUser perkUser) {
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
        return "Thanatophobia";
    }

    @EventHandler
    public void onHealthChange(HealthStateChangedEvent event) {
        // Any other target state, DEAD included, removes the user from the set.
        if (event.getTo() == Health.INJURED || event.getTo() == Health.ON_GROUND || event.getTo() == Health.ON_KILLER || event.getTo() == Health.ON_HOOK) {
            injuredOrHooked.add(event.getPerkUser());
        } else {
            injuredOrHooked.remove(event.getPerkUser());
        }

        // Tokens are reset and set again rather than adjusted, so they match the capped set size:
        // five affected survivors give min(4, 5) = 4.
        resetTokens();
        addToken(Math.min(4, injuredOrHooked.size()));
    }

    @EventHandler
    public void onRepairSpeed(GetRepairSpeedEvent event) {
        // With 3 tokens and the default 4%, 1 - 3 * 0.04 = 0.88, so repair speed drops by 12%.
        event.setValue(event.getValue() * (1 - (getTokens() * percentage)));
    }

    @EventHandler
    public void onHealSpeed(GetHealSpeedEvent event) {
        // Heals use the same multiplier as repairs.
        event.setValue(event.getValue() * (1 - (getTokens() * percentage)));
    }
}
