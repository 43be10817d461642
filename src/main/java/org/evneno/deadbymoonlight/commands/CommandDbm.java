/*
 * Sends any sender the plugin info lines from the language file, joined into one message with a
 * credit suffix added after them.
 */
package org.evneno.deadbymoonlight.commands;

import org.bukkit.command.CommandSender;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.util.LanguageFile;

/**
 * Applies for /dbm
 *
 * Shows info about the plugin
 *
 */
public final class CommandDbm implements Executable {
    private DeadByMoonlight plugin;

    public CommandDbm(DeadByMoonlight plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender) {
        LanguageFile lf = LanguageManager.getLanguageFile(plugin);
        // The suffix is joined straight onto the converted text with no separator added here.
        sender.sendMessage(lf.convertListToMultilineString(lf.getStringList("core.commands.dbm")) + "Made by: Ashwood");
    }
}
