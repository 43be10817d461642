/*
 * Makes skill checks more frequent and harder for survivors within the killer's terror radius.
 * Both handlers build and run a fresh GetKillerTerrorRadiusEvent for the killer and compare the
 * survivor's distance with its value. onSkillCheckChance raises the chance of a skill check by
 * percentage, and onSkillCheck shrinks the good zone of a skill check that starts.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKillerTerrorRadiusEvent;
import org.evneno.deadbymoonlight.events.player.survivor.SkillCheckInitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetSkillCheckChanceEvent;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class UnnervingPresencePerk extends PassivePerk {
    private final double percentage;

    public UnnervingPresencePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
        // The config holds the increase in percent: the default 10 gives (100 + 10) / 100 = 1.1,
        // so a chance of 0.2 becomes 0.22.
        percentage = (100 + getValueFromConfig("percentage", 10)) / (double) 100;
    }

    @Override
    public String getName() {
        return "Unnerving Presence";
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
    public void onSkillCheckChance(GetSkillCheckChanceEvent event) {
        // The radius is recomputed for each event; the cast requires the perk user to be a Killer.
        GetKillerTerrorRadiusEvent terrorRadiusEvent = new GetKillerTerrorRadiusEvent((Killer) getPerkUser());
        terrorRadiusEvent.run();

        // A survivor exactly on the radius counts as inside.
        if (event.getPerkUser().getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) <= terrorRadiusEvent.getValue()) {
            event.setValue(event.getValue() * percentage);
        }
    }

    @EventHandler
    public void onSkillCheck(SkillCheckInitEvent event) {
        GetKillerTerrorRadiusEvent terrorRadiusEvent = new GetKillerTerrorRadiusEvent((Killer) getPerkUser());
        terrorRadiusEvent.run();

        if (event.getPerkUser().getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) <= terrorRadiusEvent.getValue()) {
            // Each skill check started inside the radius has its good zone reduced by 1 from
            // whatever size it began with.
            event.getSkillCheck().setGoodSize(event.getSkillCheck().getGoodSize() - 1);
        }
    }
}
