package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealFinishedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.PassivePerk;
import org.evneno.deadbymoonlight.util.Health;

/**
 * Survivor perk that gives Endurance to every survivor its owner unhooks, for the configured
 * number of seconds: the next hit while injured does not put them into the dying state.
 */
public final class BorrowedTimePerk extends PassivePerk {

    /**
     * Read once when the perk is made; 10 when the config has no value.
     */
    private final int seconds = getValueFromConfig("seconds", 10);

    public BorrowedTimePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    @Override
    public String getName() {
        return "Borrowed Time";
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
    public void onUnhook(HealFinishedEvent event) {
        // An unhook is a heal from ON_HOOK; the unhooked survivor is not among the healers, so
        // escaping the hook alone gives nothing.
        if (event.getHealedFrom() == Health.ON_HOOK && event.getHealers().contains((Survivor) getPerkUser())) {
            // 10 seconds becomes 200 ticks.
            event.getPerkUser().getStatusEffect("Endurance").on(seconds * 20);
        }
    }
}
