package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.MoveEventListener;
import org.evneno.deadbymoonlight.perks.PassivePerk;

/**
 * Create a perk that reveals other allies' auras when they are near the player with the perk
 */
public final class BondPerk extends PassivePerk implements MoveEventListener {

    // The Spigot player tracking range must be at least this for the perk to be enabled by default
    private static int RANGE = 36;

    public BondPerk(JavaPlugin plugin, PerkUser p) {
        super(plugin, p);
    }

    @Override
    protected boolean getDefaultEnabled() {
        // Players beyond the tracking range aren't sent to the client, so their aura could not be
        // drawn. The perk defaults to enabled only when that range covers RANGE.
        return Bukkit.getServer().spigot().getConfig().getInt("world-settings.default.entity-tracking-range.players") >= RANGE;
    }

    @Override
    protected String getRequirements() {
        return "Spigot.yml: world-settings.default.entity-tracking-range.players should be >= " + RANGE;
    }

    @Override
    public boolean isKiller() { return false; }

    @Override
    public boolean isSurvivor() { return true; }

    @Override
    public boolean needsObsession() { return false; }

    @Override
    public int amountOfTotemsRequired() { return 0; }

    @Override
    public String getName() {
        return "Bond";
    }

    @Override
    public String[] getPerkDescription() {
        return new String[] {
              ChatColor.WHITE + "Unlocks potential in one's Aura-reading ability.",
              "",
              ChatColor.WHITE + "Allies' Auras are revealed to you when",
              ChatColor.WHITE + "they are within a range of " + ChatColor.YELLOW + RANGE + " blocks" + ChatColor.WHITE + ".",
              "",
              "\"We have to work as a team, I need you to survive",
              "so that I can survive!\" - Dwight Fairfield "
        };
    }

    /**
     * Will be called when a player moves, to reveal or hide the Aura of a Survivor depending on the range
     * @param player the player moving
     */
    @Override
    public void onMoveEvent(PerkUser player) {
        // Only Survivors' moves matter; the Killer's moves are ignored.
        if (player instanceof Survivor) {
            // Location.distance throws if the two players are in different worlds. Crossing RANGE
            // in either direction adds or removes the aura, and the add is repeated on every move
            // while in range.
            if (player.getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) <= RANGE) {
                getPerkUser().getGame().getAuraManager().addAuraToPlayer(getPerkUser(), player.getPlayer(), this, true);
            } else {
                getPerkUser().getGame().getAuraManager().removeAuraFromPlayer(getPerkUser(), player.getPlayer(), this);
            }
        }
    }
}
