package org.evneno.deadbymoonlight;

import org.bukkit.entity.Player;

/**
 * This class contains helper methods to determine whether a player has the required permissions for a given action.
 *
 */
public final class PermissionManager {

    /**
     * Checks if a player has player permission
     * @param player The player to be checked
     * @return True if has permission to participate in the game, false otherwise
     */
    public static boolean hasPlayerPermissions(Player player) {
        // Permissions are layered: dbm.creator or dbm.admin also grants player access, so a player
        // holding only a higher node still counts as a player.
        return player.hasPermission("dbm.player") || player.hasPermission("dbm.creator") || player.hasPermission("dbm.admin");
    }

    /**
     * Checks if a player has creator permissions
     * @param player The player to be checked
     * @return True if has permission to create games, false otherwise
     */
    public static boolean hasCreatorPermissions(Player player) {
        // dbm.admin also grants creator access. Plain dbm.player does not.
        return player.hasPermission("dbm.creator") || player.hasPermission("dbm.admin");
    }

    /**
     * Checks if a player has admin permissions
     * @param player The player to be checked
     * @return True if the player has admin permissions, false otherwise
     */
    public static boolean hasAdminPermissions(Player player) {
        // Admin is the top tier and has no fallback node.
        return player.hasPermission("dbm.admin");
    }
}
