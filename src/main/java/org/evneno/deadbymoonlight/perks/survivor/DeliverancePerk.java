package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.SafeHookRescueEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetAttemptChanceEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.Perk;

/**
 * Give the Deliverance Perk to the Survivors so that it activates after a successful Safe Hook Rescue
 */
public final class DeliverancePerk extends Perk {

    /**
     * True from a Safe Hook Rescue by this Survivor until their next escape attempt. Further
     * rescues meanwhile don't stack.
     */
    private boolean isActive = false;

    public DeliverancePerk(JavaPlugin plugin, PerkUser p) {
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
    public boolean needsObsession() { return false; }

    @Override
    public int amountOfTotemsRequired() { return 0; }

    @Override
    public String getName() {
        return "Deliverance";
    }

    @Override
    public String[] getPerkDescription() {
        return new String[] {
                ChatColor.WHITE + "After performing a Safe Hook Rescue",
                ChatColor.WHITE + "on another Survivor, the Perk activates.",
                "",
                ChatColor.WHITE + "You now have a " + ChatColor.YELLOW + "100%" + ChatColor.WHITE + " chance to unhook yourself",
                ChatColor.WHITE + "during the escape attempt.",
                "",
                ChatColor.WHITE + "A successful Deliverance from the Hook",
                ChatColor.WHITE + "triggers the Broken Status Effect for " + ChatColor.YELLOW + "60 seconds" + ChatColor.WHITE + ".",
                "",
                "\"I was raised by a strict man who taught me",
                "how to make the best of a bad situation.\"",
                "- Adam Francis "
        };
    }

    /**
     * Will be called after a Safe Hook Rescue : activates the Perk if this Survivor was the saviour
     * @param event the event from which we get the saviour
     */
    @EventHandler
    public void onUnhook(SafeHookRescueEvent event) {
        // Only the saviour gains the perk, not the rescued Survivor.
        if (event.getSaviour().equals(getPerkUser())) {
            setDisplayStatus(true);
            isActive = true;
        }
    }

    /**
     * While active, sets this Survivor's escape attempt chance to 1, deactivates the Perk
     * and applies the Broken Status Effect
     * @param event used to set the value to 1
     */
    @EventHandler
    public void getChance(GetAttemptChanceEvent event) {
        if (event.player.equals(getPerkUser()) && isActive) {
            // A chance of 1 makes the attempt certain. The perk is consumed on the first attempt
            // it applies to.
            event.setValue(1f);
            isActive = false;
            setDisplayStatus(false);
            // 1200 is the 60 seconds of Broken in the description, at 20 ticks per second.
            getPerkUser().getStatusEffect("Broken").on(1200);
        }
    }
}
