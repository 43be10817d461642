/*
 * Gains a token each time the killer hits the obsession, and uses the tokens to raise the
 * gate-opening speed of every other survivor. onHit adds one token per obsession hit, up to
 * maxTokens. onOpenGate scales the speed of non-obsession survivors by 1 plus the tokens times
 * secondsPerToken over the lever's maximum exit progress.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.KillerHitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetGateOpenSpeedEvent;
import org.evneno.deadbymoonlight.game.ExitLever;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.TokenPerk;

public class RememberMePerk extends TokenPerk {
    private final int maxTokens = getValueFromConfig("maxTokens", 4);
    private final int secondsPerToken = getValueFromConfig("secondsPerToken", 4);

    public RememberMePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    @Override
    public String getName() {
        return "Remember Me";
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

    @EventHandler
    public void onHit(KillerHitEvent event) {
        boolean isObsession = getPerkUser().getGame().getPlayerManager().getObsession().equals(event.getSurvivor());
        // Tokens stop at maxTokens, 4 by default; further obsession hits add none.
        if (isObsession && getTokens() < maxTokens) {
            addToken(1);
        }
    }

    @EventHandler
    public void onOpenGate(GetGateOpenSpeedEvent event) {
        boolean isObsession = getPerkUser().getGame().getPlayerManager().getObsession().equals(event.getPerkUser());
        // The obsession opens gates at the unchanged speed; with zero tokens, extra is 0 and the
        // multiplier is 1.
        if (!isObsession) {
            double extra = getTokens() * (secondsPerToken / ExitLever.getMaxExitProgress());
            event.setValue(event.getValue() * (1 + extra));
        }
    }
}
