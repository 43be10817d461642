package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.cooldowns.CustomCooldown;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.world.GeneratorCompletedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.CooldownPerk;

/**
 * Create a perk that reveals the Killer's Aura for 5 seconds when a generator is finished, and for 10 seconds
 * when the last one is finished
 */
public final class DarkSensePerk extends CooldownPerk {

    public DarkSensePerk(JavaPlugin plugin, PerkUser perkUser) {
        // 100 is the reveal length for ordinary generators, matching the 5 seconds in the
        // description at 20 ticks per second.
        super(plugin, perkUser, 100, true);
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
    public boolean needsObsession() {
        return false;
    }

    @Override
    public int amountOfTotemsRequired() {
        return 0;
    }

    @Override
    public String[] getPerkDescription() {
        return new String[] {
                ChatColor.WHITE + "Unlocks potential in one's Aura-reading abilities.",
                "",
                ChatColor.WHITE + "Each time a Generator is completed,",
                ChatColor.WHITE + "the Killer's Aura is revealed to you for " + ChatColor.YELLOW + "5 seconds" + ChatColor.WHITE + ".",
                "",
                ChatColor.WHITE + "When the last Generator is powered,",
                ChatColor.WHITE + "the Killer's Aura is revealed to you for " + ChatColor.YELLOW + "10 seconds" + ChatColor.WHITE + ".",
                "",
                "\"Take it from an old-timer: Slow down, don't rush and",
                "try not to worry so much! The best way to beat him is",
                "to know how he thinks.\" — Murf, The Lost Tapes "

        };
    }

    @Override
    public String getName() {
        return "Dark Sense";
    }

    /**
     * Will be called when a Generator is completed, to activate the Perk
     * @param event the event used to see when the Generator is completed
     */
    @EventHandler
    public void onGenComplete(GeneratorCompletedEvent event) {
        // A count of 0 means the completed generator was the last one, so the count is already
        // reduced when this event arrives. That case gets 200, the 10 seconds of the description.
        if (getPerkUser().getGame().getWorldManager().get().getGensToDo() > 0) {
            on();
        } else {
            on(200);
        }
        // The aura is added after the cooldown starts and stays until onCooldownOff removes it.
        getPerkUser().getGame().getAuraManager().addAuraToPlayer(getPerkUser(), getPerkUser().getGame().getPlayerManager().getKiller().get().getPlayer(), this, true);
    }

    /**
     * Remove the aura of the Killer when the Aura Reveal cooldown is finished
     * @param cooldown the cooldown from which the action was proc
     */
    @Override
    protected void onCooldownOff(CustomCooldown cooldown) {
        // Removes the Killer's aura added in onGenComplete once the reveal ends.
        getPerkUser().getGame().getAuraManager().removeAuraFromPlayer(getPerkUser(), getPerkUser().getGame().getPlayerManager().getKiller().get().getPlayer(), this);
    }
}
