package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.cooldowns.CustomCooldown;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.world.ExitGatesPoweredEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.ExhaustionPerk;
import org.evneno.deadbymoonlight.util.Health;

/**
 * Create an Adrenaline Perk. When the Exit Gates are powered it heals the Survivor one Health State and gives
 * speed III; if the Survivor is on a hook at that time, it is held until they are unhooked.
 */
public final class AdrenalinePerk extends ExhaustionPerk {

    /**
     * True only while the effect is held because the gates were powered with this Survivor on a
     * hook. use() clears it, so a held effect fires once.
     */
    private boolean canBeUsed = false;

    /**
     * Create an AdrenalinePerk
     * @param plugin the plugin from which the perk comes from (Dead By Moonlight)
     * @param p the player the perk is attributed to
     */
    public AdrenalinePerk(JavaPlugin plugin, PerkUser p) {
        // 1200 lines up with the 60 seconds of Exhausted in the description, at 20 ticks per
        // second.
        super(plugin, p, 1200);
    }


    /**
     * @return if the perk can be assigned to the Killer : false
     */
    @Override
    public boolean isKiller() {
        return false;
    }

    /**
     * @return if the perk can be assigned to the Survivor : true
     */
    @Override
    public boolean isSurvivor() { return true; }

    /**
     * @return if the perk needs a Killer to be obsessed with : false
     */
    @Override
    public boolean needsObsession() { return false; }

    /** @return the number of totem required to activate the perk : 0 in that case */
    @Override
    public int amountOfTotemsRequired() { return 0; }

    /** @return the name of the perk : "Adrenaline" */
    @Override
    public String getName() {
        return "Adrenaline";
    }

    /** @return the description of the perk */
    @Override
    public String[] getPerkDescription() {
        return new String[] {
                ChatColor.WHITE + "You are fuelled by unexpected energy",
                ChatColor.WHITE + "when on the verge of escape.",
                "",
                ChatColor.WHITE + "Instantly heal one Health State and sprint at " + ChatColor.YELLOW + "160%",
                ChatColor.WHITE + "of your normal running speed for " + ChatColor.YELLOW + "5 seconds",
                ChatColor.WHITE + "when the Exit Gates are powered.",
                "",
                ChatColor.WHITE + "Adrenaline is on hold if you are on hook",
                ChatColor.WHITE + "when it triggers and will activate upon being freed.",
                "",
                ChatColor.WHITE + "Adrenaline ignores " + ChatColor.GRAY + "Exhausted" + ChatColor.WHITE + ".",
                "",
                ChatColor.WHITE + "Causes the " + ChatColor.GRAY + "Exhausted" + ChatColor.WHITE + " Status Effect for " + ChatColor.YELLOW + "60 seconds" + ChatColor.WHITE + ".",
                "",
                ChatColor.GRAY + "" + ChatColor.ITALIC + "You do not recover from Exhaustion while running."
        };
    }

    @Override
    protected void onStart() {
        // The status is shown only while the effect is held on the hook, so it starts hidden.
        setDisplayStatus(false);
    }

    /**
     * Called every time a cooldown finishes. The displayed status shows whether the perk is on hold.
     */
    @Override
    protected void onCooldownOff(CustomCooldown cooldown) {
        setDisplayStatus(canBeUsed);
    }

    /**
     * Called every time a cooldown starts. The displayed status shows whether the perk is on hold.
     */
    @Override
    protected void onCooldownOn(CustomCooldown cooldown) {
        setDisplayStatus(canBeUsed);
    }

    /**
     * Will be called when a Survivor changes his Health State; uses the held Perk when this Survivor leaves the hook.
     * @param event used to check the player and the Health State the survivor came from
     */
    @EventHandler
    public void onUnhook(HealthStateChangedEvent event) {
        // Leaving ON_HOOK for any state counts as being freed. Without canBeUsed, an ordinary
        // unhook before the gates are powered would trigger the perk.
        if (event.getPerkUser().equals(getPerkUser()) && event.getFrom() == Health.ON_HOOK && canBeUsed) {
            use();
        }
    }

    /**
     * Will be called when the Exit Gates are powered. Uses the Perk, or holds it if the Survivor is on a hook.
     * @param event the Exit Gates powered event
     */
    @EventHandler
    public void onGatesPowered(ExitGatesPoweredEvent event) {
        // The cast relies on this perk being Survivor-only, as isKiller and isSurvivor declare.
        Survivor s = (Survivor) getPerkUser();
        if (s.getStatus() == Health.ON_HOOK) {
            setDisplayStatus(true);
            canBeUsed = true;
        } else {
            use();
        }
    }

    // Give speed to the player, heal one Health State and start the exhaustion
    private void use() {
        // Bukkit durations are in ticks and the amplifier is zero-based: 100 ticks is 5 seconds
        // and amplifier 2 is Speed III. There is no exhaustion check here, since Adrenaline
        // ignores Exhausted.
        getPerkUser().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 2));
        Survivor s = (Survivor) getPerkUser();
        s.instantHeal();
        // Cleared before on() so the cooldown callbacks, which display canBeUsed, no longer show
        // the perk as held.
        canBeUsed = false;
        on();
        setDisplayStatus(false);
    }
}
