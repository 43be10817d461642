/*
 * Makes the killer's next generator kick after a hook deal a fixed share of the generator's
 * progress. A hook turns the perk on; onKick, while the perk is on, replaces the kick damage and
 * turns the perk off, so one hook arms at most one kick.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKickDamageEvent;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.Health;

public final class PopGoesTheWeaselPerk extends CooldownPerk {
    /**
     * The default 25 gives 0.25.
     */
    private final double percentage = getValueFromConfig("percentage", 25) / (double) 100;

    public PopGoesTheWeaselPerk(JavaPlugin plugin, PerkUser perkUser) {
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
        return "Pop Goes the Weasel";
    }

    @EventHandler
    public void onHooked(HealthStateChangedEvent event) {
        // Any survivor reaching ON_HOOK arms the perk, even when it is already on.
        if (event.getTo() == Health.ON_HOOK) {
            on();
        }
    }

    @EventHandler
    public void onKick(GetKickDamageEvent event) {
        if (isTurnedOn()) {
            // The damage is replaced, not added to: with a generator maxProgress of 80 and 0.25,
            // the kick damage becomes 20 whatever value earlier modifiers set.
            event.setValue(event.getGenerator().getMaxProgress() * percentage);
            off();
        }
    }

    @Override
    protected int getCooldownTime() {
        return 60 * 20;
    }
}
