/*
 * Shows either an arena's recorded game result or an online player's bloodpoints. The database is
 * read inside an asynchronous Bukkit task, so the query runs off the main server thread. The
 * permission check happens before scheduling. CommandExecutor has already made sure the kind is
 * 'arena' or 'player' and that a name follows.
 */
package org.evneno.deadbymoonlight.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DBManager;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.util.GameQueryResult;
import org.evneno.deadbymoonlight.util.LanguageFile;

/**
 * Lets the Player view a Player's stats or an Arena's stats asynchronously.
 */
public final class CommandStats implements Executable {
    private final DeadByMoonlight plugin;
    private final String object;
    /**
     * Arena name or player name, as typed.
     */
    private final String name;

    public CommandStats(DeadByMoonlight plugin, String object, String name) {
        this.plugin = plugin;
        this.object = object;
        this.name = name;
    }

    /**
     * Lets the Player view a Player's stats or an Arena's stats asynchronously.
     *
     * @param sender the sender of the command
     */
    @SuppressWarnings("deprecation")
    public void execute(CommandSender sender) {
        Player player = (Player) sender;
        LanguageFile lf = LanguageManager.getLanguageFile(plugin);
        if (PermissionManager.hasPlayerPermissions(player)) {
            // Both lookups run inside this task, and the replies are sent from the same task once
            // the results arrive.
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                if (object.equalsIgnoreCase("arena")) {
                    GameQueryResult result = DBManager.getGameResult(name);
                    // Null means the database holds no record for that arena name.
                    if (result != null) {
                        player.sendMessage("-----------------------------------------------");
                        player.sendMessage(result.toString());
                        player.sendMessage("-----------------------------------------------");
                    } else {
                        player.sendMessage(ChatColor.YELLOW + "No records were found for '" + name + "'.");
                    }
                } else if (object.equalsIgnoreCase("player")) {
                    // Players are found by name among those online; an offline name gets the 'not
                    // online' reply.
                    Player target = Bukkit.getPlayer(name);
                    if (target != null) {
                        int points = DBManager.getPoints(target.getUniqueId());
                        // A negative result means no stored record. 1 point reads 'bloodpoint.',
                        // and any other count, including 0, reads 'bloodpoints.'
                        if (points > -1) {
                            player.sendMessage(ChatColor.WHITE + name + " has " + ChatColor.GREEN + points + ChatColor.WHITE + " bloodpoint" + (points == 1 ? "." : "s."));
                        } else {
                            player.sendMessage(ChatColor.YELLOW + name + " hasn't played with Dead by Moonlight yet.");
                        }
                    } else {
                        player.sendMessage(ChatColor.YELLOW + "This Player is not online.");
                    }
                }
            });
        } else {
            player.sendMessage(lf.getString("core.commands.permission"));
        }
    }
}
