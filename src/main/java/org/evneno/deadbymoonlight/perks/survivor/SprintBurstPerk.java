/*
 * Gives the owner a speed boost the moment it sprints while not exhausted. Move events drive the
 * check, and ExhaustionPerk's on/isTurnedOn state blocks repeats.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.ExhaustionPerk;
import org.evneno.deadbymoonlight.perks.MoveEventListener;

public final class SprintBurstPerk extends ExhaustionPerk implements MoveEventListener {

    private final int seconds = getValueFromConfig("seconds", 3);

    public SprintBurstPerk(JavaPlugin plugin, PerkUser perkUser) {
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
        return "Sprint Burst";
    }

    @Override
    public void onMoveEvent(PerkUser perkUser) {
        // Move events arrive for all players, so the owner is matched first. Because on() sets
        // isTurnedOn, sprinting again does not trigger another boost while the perk is turned on.
        if (!isTurnedOn() && getPerkUser().equals(perkUser) && perkUser.getPlayer().isSprinting()) {
            // The default of 3 seconds gives 60 ticks at amplifier 2, which is Speed level III.
            getPerkUser().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, seconds*20, 2));
            on();
        }
    }

}
