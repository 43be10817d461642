/*
 * Multiplies how much of an item a survivor uses while that survivor stands within the killer's
 * terror radius. For each GetItemUsageAmountEvent it builds and runs a fresh
 * GetKillerTerrorRadiusEvent for the killer. It then compares the survivor's distance with that
 * radius and, if inside, scales the event value by percentage.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKillerTerrorRadiusEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetItemUsageAmountEvent;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class OverwhelmingPresencePerk extends PassivePerk {
    private final double percentage;

    public OverwhelmingPresencePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
        // The config holds the extra amount in percent: the default 100 gives (100 + 100) / 100 =
        // 2.0, so usage is doubled, and 50 would give 1.5.
        percentage = (getValueFromConfig("percentage", 100) + 100) / (double) 100;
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
        return "Overwhelming Presence";
    }

    @EventHandler
    public void onItemUse(GetItemUsageAmountEvent event) {
        // The cast requires the perk user to be a Killer; the radius is rebuilt on every call, so
        // it reflects what running the event yields at that moment.
        GetKillerTerrorRadiusEvent terrorRadiusEvent = new GetKillerTerrorRadiusEvent((Killer) getPerkUser());
        terrorRadiusEvent.run();
        float terrorRadius = terrorRadiusEvent.getValue();
        // A survivor exactly on the radius counts as inside.
        if (event.getPerkUser().getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) <= terrorRadius) {
            event.setValue(event.getValue() * percentage);
        }
    }
}
