/*
 * Lets the owner pick itself up from the ground once. Going down shows the display and puts the
 * recovery item in the off-hand, and self-heal speed is raised while the owner is ON_GROUND.
 * Finishing a self-heal from ON_GROUND sets activated, which stops the health-state handler and
 * makes canGetUp return false.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealFinishedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.Health;

public final class UnbreakablePerk extends Perk {

    /**
     * One-way flag: it is set to true after the first self-recovery from the ground, and this
     * class never resets it.
     */
    private boolean activated = false;
    /**
     * The config value is a bonus: 35 gives (100+35)/100.0 = 1.35 as the multiplier.
     */
    private final double percentage = (100+getValueFromConfig("percentage", 35))/100.0;

    public UnbreakablePerk(JavaPlugin plugin, PerkUser perkUser) {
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
        return "Unbreakable";
    }

    @EventHandler
    public void onStart(GameStartedEvent event) {
        setDisplayStatus(false);
    }

    @EventHandler
    public void onHealthChange(HealthStateChangedEvent event) {
        // After activation, health changes are ignored, so going down again gives no recovery item
        // and no display.
        if (!activated && event.getPerkUser().equals(getPerkUser())) {
            switch(event.getTo()) {
                case ON_GROUND:
                    setDisplayStatus(true);
                    // The recovery item replaces the off-hand contents; this class does not take
                    // it away again when the owner becomes injured.
                    getPerkUser().getPlayer().getInventory().setItemInOffHand(((DeadByMoonlight) getPlugin()).getRecoveryItem());
                    break;
                case INJURED:
                    setDisplayStatus(false);
                    break;
            }
        }
    }

    @EventHandler
    public void onHealFinished(HealFinishedEvent event) {
        if (event.getPerkUser().equals(getPerkUser())) {
            if (event.isSelfHeal()) {
                // Only a self-heal that started from ON_GROUND uses up the perk; self-heals from
                // other states leave it available.
                if (event.getHealedFrom() == Health.ON_GROUND) {
                    activated = true;
                    setDisplayStatus(false);
                }
            }
        }
    }

    @EventHandler
    public void getHealSpeed(GetHealSpeedEvent event) {
        if (event.getPerkUser().equals(getPerkUser())) {
            if (event.isSelfHeal()) {
                // The owner's current status is read at query time, so the boost applies only
                // while it is ON_GROUND. For example, 1.0 becomes 1.35.
                if (((Survivor) getPerkUser()).getStatus() == Health.ON_GROUND) {
                    event.setValue(event.getValue()*percentage);
                }
            }
        }
    }

    /**
     * True until the owner has completed one self-recovery from the ground.
     */
    public boolean canGetUp() {
        return activated == false;
    }


}
