/*
 * Shortens the killer's cooldown after a successful attack by a share per token. onHit gains a
 * token for each hit on a survivor other than the obsession while the obsession is not dead, and
 * loses lostTokens when the obsession itself is hit. getAttackCooldown then scales every
 * successful-attack cooldown by the tokens held.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.KillerHitEvent;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetSuccessfulAttackCooldownEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.TokenPerk;
import org.evneno.deadbymoonlight.util.Health;

public final class SaveTheBestForLastPerk extends TokenPerk {
    private final int percentage = getValueFromConfig("percentage", 5);
    private final int maxTokens = getValueFromConfig("maxTokens", 8);
    private final int lostTokens = getValueFromConfig("lostTokens", 2);


    public SaveTheBestForLastPerk(JavaPlugin plugin, PerkUser perkUser) {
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
    public boolean needsObsession() {
        return true;
    }

    @Override
    public String getName() {
        return "Save the Best for Last";
    }

    @EventHandler
    public void onHit(KillerHitEvent event) {
        Survivor obsession = getPerkUser().getGame().getPlayerManager().getObsession();
        if (event.getSurvivor().equals(obsession)) {
            // Hitting the obsession removes lostTokens, 2 by default.
            addToken(-lostTokens);
        } else if (obsession.getStatus() != Health.DEAD) {
            // Capped at maxTokens, 8 by default.
            if (getTokens() < maxTokens) {
                addToken(1);
            }
        }
    }

    @EventHandler
    public void getAttackCooldown(GetSuccessfulAttackCooldownEvent event) {
        // Each token takes percentage off: 8 tokens at 5% give 1 - 0.40 = 0.6, so a cooldown of 50
        // becomes 30 after rounding.
        event.setValue((int) Math.round(event.getValue() * (1 - (getTokens() * (percentage / (double) 100)))));
    }
}
