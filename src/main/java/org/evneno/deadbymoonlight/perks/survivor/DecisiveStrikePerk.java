/*
 * Makes Decisive Strike a one-shot escape tool. Both handlers listen to HealthStateChangedEvent.
 * unhooked starts the 60-second active window when this survivor leaves the hook. onPickedUp fires
 * only while that window is running and the survivor is being carried by the Killer. It shows a
 * custom Skill Check whose success callback frees the survivor and makes them the Obsession. The
 * isUsed flag, set on the first pickup, shuts off both handlers for the rest of the perk's life.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.SkillCheck;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.evneno.deadbymoonlight.util.SkillCheckReason;
import org.evneno.deadbymoonlight.util.StunReasonBuilder;

/**
 * Define a perk that lets a Survivor escape the Killer's grasp with a Skill Check, stunning the Killer for 5 seconds
 * and making the Survivor the Obsession
 */
public final class DecisiveStrikePerk extends CooldownPerk {

    /**
     * Never reset in this class, so once the Skill Check has been shown the perk cannot start or
     * trigger again.
     */
    private boolean isUsed = false;

    public DecisiveStrikePerk(JavaPlugin plugin, PerkUser perkUser) {
        // 1200 ticks is 60 seconds, the length of the active window that on() opens after an
        // unhook.
        super(plugin, perkUser, 1200, true);
    }

    @Override
    protected boolean getDefaultEnabled() {
        // Any Bukkit version string beginning with "1.16" gives false here, so the perk starts
        // disabled on that line of releases.
        return !Bukkit.getServer().getBukkitVersion().startsWith("1.16");
    }

    @Override
    protected String getRequirements() {
        return "The version of Minecraft must be before 1.16.";
    }

    @Override
    public boolean isKiller() { return false; }

    @Override
    public boolean isSurvivor() { return true; }

    @Override
    public boolean needsObsession() { return true; }

    @Override
    public int amountOfTotemsRequired() {
        return 0;
    }

    @Override
    public String[] getPerkDescription() {
        return new String[] {
                ChatColor.WHITE + "Using whatever is at hand,",
                ChatColor.WHITE + "you stab at your aggressor",
                ChatColor.WHITE + "in an ultimate attempt to escape.",
                "",
                ChatColor.WHITE + "After being unhooked or unhooking yourself,",
                ChatColor.WHITE + "Decisive Strike will become active and",
                ChatColor.WHITE + "usable for " + ChatColor.YELLOW + "60 seconds" + ChatColor.WHITE + ".",
                "",
                ChatColor.WHITE + "While Decisive Strike is active,",
                ChatColor.WHITE + "when grabbed by the Killer,",
                ChatColor.WHITE + "succeed a Skill Check to escape",
                ChatColor.WHITE + "the Killer's grasp and stun them for " + ChatColor.YELLOW + "5 seconds" + ChatColor.WHITE + ".",
                "",
                ChatColor.WHITE + "Succeeding or failing the Skill Check will",
                ChatColor.WHITE + "disable Decisive Strike.",
                ChatColor.WHITE + "Successfully stunning the Killer will result",
                ChatColor.WHITE + "in you becoming the Obsession.",
                "",
                ChatColor.GRAY + "The Killer can only be obsessed",
                ChatColor.GRAY + "with one Survivor at a time.",
                "",
                "\"There's nothing to be scared of.\"",
                " — Laurie Strode"
        };
    }

    @Override
    public String getName() {
        return "Decisive Strike";
    }

    /**
     * When this survivor is unhooked, activate the Perk (not once it has been used)
     * @param event the event from which we get the survivor
     */
    @EventHandler
    public void unhooked(HealthStateChangedEvent event) {
        // The window only opens on a change away from ON_HOOK, and the isUsed check stops a later
        // unhook from reopening it after the perk was spent.
        if (!isUsed && event.getPerkUser().equals(getPerkUser()) && event.getFrom() == Health.ON_HOOK) {
            on();
        }
    }

    /**
     * When this survivor is picked up by the Killer while the Perk is active, shows the Skill Check
     * to escape the Killer's grasp.
     * @param event the Health State change of the survivor
     */
    @EventHandler
    public void onPickedUp(HealthStateChangedEvent event) {
        // isTurnedOn() is true only while the 1200-tick window runs, so a pickup after 60 seconds
        // is ignored. The getTo check means only the change into ON_KILLER triggers the Skill
        // Check.
        if (!isUsed && isTurnedOn() && event.getPerkUser().equals(getPerkUser()) && event.getTo() == Health.ON_KILLER) {
            // The flag is set before the Skill Check is built, so a second pickup event cannot
            // open another Skill Check.
            isUsed = true;
            SkillCheck sc = SkillCheck.createSkillCheck(
                    getPlugin(),
                    (Survivor) getPerkUser(),
                    SkillCheckReason.CUSTOM,
                    (param) -> {
                        // On success, the survivor's inventory is closed, the Killer drops the
                        // survivor, and stun is called on the callback subject for 100 ticks with
                        // this perk as the reason.
                        param.getPlayer().closeInventory();
                        param.getGame().getPlayerManager().getKiller().get().dropSurvivor(true);
                        param.stun(100, new StunReasonBuilder().withPerk(this).build());
                        // Makes this survivor the Obsession and awards 500 Survival and 500
                        // Boldness points.
                        param.getGame().getPlayerManager().setObsession(param);
                        param.addPoint(PointCategory.SURVIVAL, 500d, "Killer Grasp Escape", true);
                        param.addPoint(PointCategory.BOLDNESS, 500d, "Killer Stun", true);
                    },
                    (param) -> { /* none */ },
                    (param) -> param.getPlayer().closeInventory()
            );
            sc.setGoodSize(0);
            // Closes any open inventory before show().
            getPerkUser().getPlayer().closeInventory();
            sc.show();
            // Ends the active window at once, whatever the Skill Check's outcome, on top of the
            // isUsed guard.
            off();
        }
    }

}
