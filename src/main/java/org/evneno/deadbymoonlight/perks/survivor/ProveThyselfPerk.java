/*
 * Removes the repair debuff from any repairing player who stands within RANGE blocks of the owner.
 * This includes the owner, whose distance to itself is 0.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetRepairSpeedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class ProveThyselfPerk extends PassivePerk {

    /**
     * Radius in blocks; it is fixed here rather than read from config.
     */
    private static int RANGE = 4;

    public ProveThyselfPerk(JavaPlugin plugin, PerkUser p) {
        super(plugin, p);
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
        return "Prove Thyself";
    }

    @EventHandler
    public void onRepair(GetRepairSpeedEvent event) {
        // Location.distance throws IllegalArgumentException when the two players are in different
        // worlds. A repairer 3.9 blocks away loses the debuff, and one 4.1 blocks away keeps it.
        if (event.getPerkUser().getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) <= RANGE) {
            event.setPlayersDebuff(false);
        }
    }


}
