/*
 * Lets the owner heal itself at reduced speed. Becoming injured puts the plugin's recovery item in
 * the off-hand and turns the display on. Going down turns the display off, and becoming healthy
 * clears the off-hand. Self-heal speed queries for the owner are scaled by the configured
 * fraction.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.Health;

public final class SelfCarePerk extends Perk {

    /**
     * The config percentage becomes a multiplier: 50 gives 0.5. Dividing by 100.0 avoids integer
     * truncation to 0.
     */
    private final double percentage = (int) getValueFromConfig("percentage", 50)/100.0;

    public SelfCarePerk(JavaPlugin plugin, PerkUser perkUser) {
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
        return "Self-Care";
    }

    @EventHandler
    public void onStart(GameStartedEvent event) {
        // The display starts off each game, because the perk only becomes usable once the owner is
        // injured.
        setDisplayStatus(false);
    }

    @EventHandler
    public void onHealthChange(HealthStateChangedEvent event) {
        if (event.getPerkUser().equals(getPerkUser())) {
            if (event.getTo() == Health.INJURED) {
                // Replaces whatever the owner held in the off-hand with the recovery item.
                getPerkUser().getPlayer().getInventory().setItemInOffHand(((DeadByMoonlight) getPlugin()).getRecoveryItem());
                setDisplayStatus(true);
            } else if (event.getTo() == Health.ON_GROUND) {
                // Going down only hides the display; the recovery item stays in the off-hand.
                setDisplayStatus(false);
            } else if (event.getTo() == Health.HEALTHY) {
                // Clears the off-hand by setting it to null once the owner is fully healed.
                getPerkUser().getPlayer().getInventory().setItemInOffHand(null);
                setDisplayStatus(false);
            }
        }
    }

    @EventHandler
    public void onHeal(GetHealSpeedEvent event) {
        if (event.getPerkUser().equals(getPerkUser())) {
            // Only self-heals are scaled; heals given by other players keep their speed. With the
            // default, a value of 1.0 becomes 0.5.
            if (event.isSelfHeal()) {
                event.setValue(event.getValue()*percentage);
            }
        }
    }

}
