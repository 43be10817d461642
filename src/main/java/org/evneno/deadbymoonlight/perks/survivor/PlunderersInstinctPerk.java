/*
 * Multiplies the four item-tier thresholds on every GetItemTierEvent it receives, with fixed
 * factors and no check of the event's player.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.GetItemTierEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class PlunderersInstinctPerk extends PassivePerk {
    public PlunderersInstinctPerk(JavaPlugin plugin, PerkUser p) {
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
        return "Plunderer's Instinct";
    }

    @EventHandler
    public void onTierEvent(GetItemTierEvent event) {
        // Ultra rare and very rare get the largest factors; for example, a threshold of 2 becomes
        // 15 for ultra rare and 12.4 for very rare. Rare grows slightly, and uncommon shrinks to
        // about half.
        event.multiplyUltraRareThreshold(7.5);
        event.multiplyVeryRareThreshold(6.2);
        event.multiplyRareThreshold(1.375);
        event.multiplyUncommonThreshold(0.545);
    }

}
