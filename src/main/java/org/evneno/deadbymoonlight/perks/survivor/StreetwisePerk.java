/*
 * Lowers the item usage amount for any player within a configured range of the owner, including
 * the owner itself.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetItemUsageAmountEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class StreetwisePerk extends PassivePerk {

    /**
     * Radius in blocks, default 8.
     */
    private final int range = getValueFromConfig("range", 8);
    /**
     * The config value is the reduction: 25 gives (100-25)/100.0 = 0.75 as the multiplier.
     */
    private final double percentage = (100-getValueFromConfig("percentage", 25))/100.0;

    public StreetwisePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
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

    @Override
    public String getName() {
        return "Streetwise";
    }

    @EventHandler
    public void onItemUse(GetItemUsageAmountEvent event) {
        // For example, a usage of 4.0 by a player 6 blocks from the owner becomes 3.0. A player 9
        // blocks away is unchanged.
        if (event.getPerkUser().getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) <= range) {
            event.setValue(event.getValue()*percentage);
        }
    }
}
