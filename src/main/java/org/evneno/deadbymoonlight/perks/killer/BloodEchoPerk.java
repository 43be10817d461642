/*
 * When a survivor is hooked and the perk is not already on, it starts the cooldown. It then gives
 * every alive, injured survivor the Haemorrhage effect, plus Exhausted for exhaustedTime (default
 * 900). Checking isTurnedOn before calling on() keeps a second hook from triggering it again while
 * it is active.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.HaemorrhageStatusEffect;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.Health;

public class BloodEchoPerk extends CooldownPerk {

    private final int exhaustedTime;

    public BloodEchoPerk(final JavaPlugin plugin, final PerkUser perkUser) {
        super(plugin, perkUser, false);
        this.exhaustedTime = getValueFromConfig("exhaustedTime", 900);
    }

    @Override
    public String getName() {
        return "Blood Echo";
    }

    @Override
    protected int getCooldownTime() {
        return 1200;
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

    @EventHandler
    public void onHook(final HealthStateChangedEvent event) {
        if (event.getTo() == Health.ON_HOOK && !isTurnedOn()) {
            on();
            for (final Survivor s : getPerkUser().getGame().getPlayerManager().getAliveSurvivors()) {
                // Only INJURED survivors qualify; survivors in any other health state are skipped.
                if (s.getStatus() == Health.INJURED) {
                    s.getStatusEffect(HaemorrhageStatusEffect.NAME).on();
                    s.getStatusEffect("Exhausted").on(exhaustedTime);
                }
            }
        }
    }
}
