package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetFallSlowEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.ExhaustionPerk;

/**
 * Define the balanced landing perk: shorter fall slow, and a sprint upon landing when not exhausted
 */
public final class BalancedLandingPerk extends ExhaustionPerk {

    /**
     * Create the BalancedLandingPerk
     * @param plugin the plugin Dead By Moonlight
     * @param p the player the perk is attributed to
     */
    public BalancedLandingPerk(JavaPlugin plugin, PerkUser p) {
        // 1200 matches the 60 seconds of Exhausted in the description, at 20 ticks per second.
        super(plugin, p, 1200);
    }

    /**
     * @return if the perk can be assigned to the Killer : false
     */
    @Override
    public boolean isKiller() { return false; }

    /**
     * @return if the perk can be assigned to the Survivor : true
     */
    @Override
    public boolean isSurvivor() {
        return true;
    }

    /**
     * @return if the perk needs a Killer to be obsessed with : false
     */
    @Override
    public boolean needsObsession() { return false; }

    /** @return the number of totem required to activate the perk : 0 in that case */
    @Override
    public int amountOfTotemsRequired() { return 0; }

    /** @return the name of the perk : "Balanced Landing" */
    @Override
    public String getName() {
        return "Balanced Landing";
    }

    /** @return the description of the perk */
    @Override
    public String[] getPerkDescription() {
        return new String[] {
                ChatColor.WHITE + "Your agility is incomparable.",
                "",
                ChatColor.WHITE + "Cat-like reflexes reduce your",
                ChatColor.WHITE + "stagger duration from falls by " + ChatColor.YELLOW + "75%" + ChatColor.WHITE + ".",
                "",
                ChatColor.WHITE + "Upon landing, start sprinting at " + ChatColor.YELLOW + "150%" + ChatColor.WHITE + " of your normal",
                ChatColor.WHITE + "running speed for a maximum of " + ChatColor.YELLOW + "3 seconds" + ChatColor.WHITE + " if not exhausted.",
                "",
                ChatColor.WHITE + "Causes the " + ChatColor.GRAY + "Exhausted" + ChatColor.WHITE + " Status Effect for " + ChatColor.YELLOW + "60 seconds" + ChatColor.WHITE + ".",
                "",
                ChatColor.WHITE + "Balanced Landing cannot be used when " + ChatColor.GRAY + "Exhausted" + ChatColor.WHITE + ".",
                "",
                ChatColor.GRAY + "" + ChatColor.ITALIC + "You do not recover from Exhaustion while running.",
                "",
                "\"I've jumped from higher places.\" - Nea Karlsson "
        };
    }

    /**
     * The fall slow duration is reduced by 75% and, if not exhausted, the sprint effect will be on for 3 sec
     * @param event the GetFallSlowEvent that the Perk gets the duration from to manipulate it
     */
    @EventHandler
    public void onFall(GetFallSlowEvent event) {
        // fall duration divided by 4
        event.setDuration((int)Math.round(event.getDuration() * 0.25));

        // Activate the sprint effect if the player is not exhausted
        if (isTurnedOn()) {
            // The stagger above is cut on every fall, exhausted or not, and rounded half up: 10
            // becomes Math.round(2.5) = 3, and 0 stays 0. Only this sprint depends on
            // isTurnedOn(). 60 ticks is 3 seconds, and amplifier 2 is Speed III.
            getPerkUser().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, 2));
            // Starts the exhaustion, so landings during it only get the shorter stagger.
            on();
        }
    }
}
