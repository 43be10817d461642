/*
 * Token perk built around the obsession. Each hook of a survivor other than the obsession adds
 * tokenGain tokens while the obsession is not dead. The tokens lower everyone else's repair speed,
 * and the heal speed of those not on the ground, by penaltyPercentage per token. Healing of the
 * obsession by others is sped up by obsessionPercentage instead.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetRepairSpeedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.TokenPerk;
import org.evneno.deadbymoonlight.util.Health;

public final class DyingLightPerk extends TokenPerk {

    private final double obsessionPercentage;

    private final double penaltyPercentage;

    private final int tokenGain;

    public DyingLightPerk(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p);
        this.tokenGain = getValueFromConfig("tokensGained", 1);
        // Stored as a multiplier: the default 33 gives (100 + 33) / 100.0 = 1.33.
        this.obsessionPercentage = (100 + getValueFromConfig("obsessionPercentage", 33)) / 100.0;
        // Stored as a per-token fraction: the default 3 gives 0.03.
        this.penaltyPercentage = getValueFromConfig("penaltyPercentage", 3) / 100.0;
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
    public boolean needsObsession() {
        return true;
    }

    @Override
    public String getName() {
        return "Dying Light";
    }

    @EventHandler
    public void onHealthChanged(final HealthStateChangedEvent event) {
        if (event.getTo() == Health.ON_HOOK &&
                !event.getPerkUser().equals(getPerkUser().getGame().getPlayerManager().getObsession()) &&
                getPerkUser().getGame().getPlayerManager().getObsession().getStatus() != Health.DEAD) {
            addToken(this.tokenGain);
        }
    }

    @EventHandler
    public void onHealSpeed(final GetHealSpeedEvent event) {
        final Survivor obsession = getPerkUser().getGame().getPlayerManager().getObsession();
        if (event.getPerkUser().equals(obsession) && !event.isSelfHeal()) {
            // A self-heal by the obsession fails this test and also the obsession check in the
            // else branch, so it keeps its normal speed.
            event.setValue(event.getValue() * this.obsessionPercentage);
        } else if (!event.getPerkUser().equals(obsession) && obsession.getStatus() != Health.DEAD && ((Survivor) event.getPerkUser()).getStatus() != Health.ON_GROUND) {
            // With 5 tokens and 0.03 per token, the multiplier is 1 - 5 * 0.03 = 0.85, so a heal
            // speed of 1.0 drops to 0.85. The cast relies on heal events coming from survivors.
            event.setValue(event.getValue() * (1 - getTokens() * this.penaltyPercentage));
        }
    }

    @EventHandler
    public void onRepairSpeed(final GetRepairSpeedEvent event) {
        final Survivor obsession = getPerkUser().getGame().getPlayerManager().getObsession();
        if (!event.getPerkUser().equals(obsession) && obsession.getStatus() != Health.DEAD) {
            // Uses the same token scaling as healing; once the obsession is dead, repair speed is
            // no longer reduced.
            event.setValue(event.getValue().doubleValue() * (1 - getTokens() * this.penaltyPercentage));
        }
    }
}
