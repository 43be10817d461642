/*
 * Lets an admin trigger plugin.reload and then sends the language file's reload confirmation;
 * anyone else gets the permission message.
 */
package org.evneno.deadbymoonlight.commands;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;

/**
 * Applies for /a dbm reload
 *
 * Reloads all arenas and game settings
 *
 */
public final class CommandAReload implements Executable {
    private final DeadByMoonlight plugin;

    public CommandAReload(DeadByMoonlight plugin) {
        this.plugin = plugin;
    }

    @Override
    public void execute(CommandSender sender) {
        // A non-player sender makes this cast throw ClassCastException.
        Player player = (Player) sender;
        if (PermissionManager.hasAdminPermissions(player)) {
            plugin.reload();

            // The language file is looked up only after reload returns.
            player.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.reload"));
        } else {
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.permission"));
        }
    }
}
