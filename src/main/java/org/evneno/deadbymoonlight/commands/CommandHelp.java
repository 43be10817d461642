/*
 * Prints the configured help lines to the sender, colouring keywords and placeholders inline.
 */
package org.evneno.deadbymoonlight.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.util.LanguageFile;

/**
 * Prints a list of the main commands.
 */
public final class CommandHelp implements Executable {
    private final DeadByMoonlight plugin;

    public CommandHelp(DeadByMoonlight plugin) {
        this.plugin = plugin;
    }

    /**
     * Prints a list of the main commands.
     *
     * @param sender the sender of the command
     */
    public void execute(CommandSender sender) {
        // Joins the language list into one string, then each replaceAll wraps a token in colour
        // codes: 'dbm' green, 'admin' red, angle-bracketed placeholders gray between white
        // brackets, and '--' white. These tokens contain no regex metacharacters, so they match
        // literally, and every occurrence is recoloured, including inside longer words.
        LanguageFile lf = LanguageManager.getLanguageFile(plugin);
        sender.sendMessage(lf.convertListToMultilineString(lf.getStringList("core.commands.help"))
                .replaceAll("dbm", ChatColor.GREEN + "dbm" + ChatColor.YELLOW)
                .replaceAll("admin", ChatColor.RED + "admin" + ChatColor.YELLOW)
                .replaceAll("<", ChatColor.WHITE + "<" + ChatColor.GRAY)
                .replaceAll(">", ChatColor.WHITE + ">" + ChatColor.YELLOW)
                .replaceAll("--", ChatColor.WHITE + "--"));
    }
}
