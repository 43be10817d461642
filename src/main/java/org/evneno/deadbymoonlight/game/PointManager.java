package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * The points a PerkUser earns in a game, in the four categories of their role. Every whole point
 * earned is also added to the player's Bloodpoints through AccessorDB.
 */
final class PointManager {
    private static final int CATEGORIES = 4;

    private final PerkUser perkUser;
    /**
     * Kept as doubles, so the small amounts added on every tick add up.
     */
    private final double[] points = new double[CATEGORIES];
    /**
     * The whole points already added to the Bloodpoints.
     */
    private int stored = 0;

    PointManager(DeadByMoonlight plugin, PerkUser perkUser) {
        this.perkUser = perkUser;
    }

    /**
     * Adds points to a category, telling the player at once when instantlySay is true.
     */
    void addPoints(PointCategory category, double amount, String reason, boolean instantlySay) {
        // getValue must give 0 to 3, the size of the array.
        points[PointCategory.getValue(category)] += amount;

        if (instantlySay) {
            Player player = perkUser.getPlayer();
            if (player != null) {
                // Rounded only for the message: adding 0.5 shows "+1", though no whole point is
                // stored yet.
                player.sendMessage(ChatColor.GOLD + "+" + Math.round(amount) + " " + ChatColor.WHITE + reason);
            }
        }

        // Only the whole points not yet stored are added, so fractions are stored once they add up
        int total = 0;
        for (double d : points) {
            // Each category is cut off on its own, so 0.6 in two categories stores 0, not 1.
            total += (int) d;
        }
        // stored never goes down, so points taken away are not taken off the Bloodpoints.
        if (total > stored) {
            AccessorDB.getInstance().addPoint(perkUser.uuid, total - stored);
            stored = total;
        }
    }

    /**
     * @return The whole points of each category, in the order of PointCategory.getValue
     */
    ArrayList<Integer> getPoints() {
        ArrayList<Integer> list = new ArrayList<>();
        for (double d : points) {
            list.add((int) d);
        }
        return list;
    }
}
