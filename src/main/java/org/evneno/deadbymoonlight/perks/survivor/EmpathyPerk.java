package org.evneno.deadbymoonlight.perks.survivor;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.MoveEventListener;
import org.evneno.deadbymoonlight.perks.PassivePerk;

/**
 * Create the Empathy perk, which reveals the auras of injured or dying Survivors within range,
 * but not of those carried by the Killer
 */
public final class EmpathyPerk extends PassivePerk implements MoveEventListener {

    /**
     * Also the minimum player tracking range for the perk to default to enabled.
     */
    private final static int RANGE = 64;

    /**
     * Survivors whose aura is currently shown. It makes each add and remove happen once per change
     * instead of on every move.
     */
    private final HashSet<PerkUser> visible = new HashSet<>();

    public EmpathyPerk(JavaPlugin plugin, PerkUser p) {
        super(plugin, p);
    }

    @Override
    public boolean isKiller() {
        return false;
    }

    @Override
    public boolean isSurvivor() { return true; }

    @Override
    public boolean needsObsession() { return false; }

    @Override
    public int amountOfTotemsRequired() { return 0; }


    @Override
    protected boolean getDefaultEnabled() {
        // Players beyond the tracking range aren't sent to the client, so showing an aura out to
        // RANGE needs at least that range.
        return Bukkit.getServer().spigot().getConfig().getInt("world-settings.default.entity-tracking-range.players") >= RANGE;
    }

    @Override
    protected String getRequirements() {
        return "Spigot.yml: world-settings.default.entity-tracking-range.players should be >= 64";
    }

    @Override
    public String[] getPerkDescription() {
        return new String[] {
                ChatColor.WHITE + "Unlocks potential in one's Aura-reading ability.",
                "",
                ChatColor.WHITE + "Dying or Injured Allies' Auras are revealed to you",
                ChatColor.WHITE + "when within " + ChatColor.YELLOW + RANGE + " blocks" + ChatColor.WHITE + " of range.",
                "",
                ChatColor.WHITE + "Empathy does not reveal Auras of Allies",
                ChatColor.WHITE + "when they are in the Killer's direct contact."

        };
    }

    @Override
    public String getName() {
        return "Empathy";
    }

    /**
     * Check the state of the survivor when moving; reveals their Aura if they are injured or dying
     * and within range, hides it otherwise
     * @param player the player moving and responsible for the event occurrence
     */
    @Override
    public void onMoveEvent(PerkUser player) {
        if (player instanceof Survivor) {
            Survivor survivor = (Survivor) player;
            // Only INJURED and ON_GROUND are shown. ON_KILLER and ON_HOOK fall to default with the
            // healthy states and hide the aura, which keeps Survivors carried by the Killer
            // hidden.
            switch (survivor.getStatus()) {
                case INJURED:
                case ON_GROUND:
                    // Location.distance throws if the two players are in different worlds.
                    if (player.getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) <= RANGE) {
                        addToList(player);
                    } else {
                        removeFromList(player);
                    }
                    break;
                default:
                    removeFromList(player);
                    break;
            }
        }
    }

    // Add the perkUser targeted by the event to the visible list before adding their Aura rendering
    private void addToList(PerkUser player) {
        if (!visible.contains(player)) {
            // Recorded before the aura is added, so the set matches what is shown.
            visible.add(player);
            getPerkUser().getGame().getAuraManager().addAuraToPlayer(getPerkUser(), player.getPlayer(), this, true);
        }
    }

    // Remove the perkUser targeted by the event from the visible list before removing their Aura rendering
    private void removeFromList(PerkUser player) {
        if (visible.contains(player)) {
            visible.remove(player);
            getPerkUser().getGame().getAuraManager().removeAuraFromPlayer(getPerkUser(), player.getPlayer(), this);
        }
    }
}
