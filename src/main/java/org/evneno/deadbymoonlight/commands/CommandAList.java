/*
 * Shows an admin every configurable of the requested object type, one chat line each, in green
 * when enabled and red when disabled. Anyone else gets the permission message from the language
 * file.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.Configurable;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;

/**
 * Applies for /a dbm settings
 *
 * List all game settings and their state
 *
 */
public final class CommandAList implements Executable {
    private final DeadByMoonlight plugin;
    private final String object;

    public CommandAList(DeadByMoonlight plugin, String object) {
        this.plugin = plugin;
        this.object = object;
    }

    @Override
    public void execute(CommandSender sender) {
        // The cast throws ClassCastException for a sender that is not a player, such as the
        // console.
        Player player = (Player) sender;
        if (PermissionManager.hasAdminPermissions(player)) {
            ArrayList<Configurable> configurables = plugin.getConfigurableList(object);
            for (Configurable configurable : configurables) {
                TextComponent c = configurable.toTextComponent();
                // The colour is applied to the component returned by toTextComponent before it is
                // sent.
                c.setColor(configurable.isEnabled() ? ChatColor.GREEN : ChatColor.RED);
                player.spigot().sendMessage(c);
            }
        } else {
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.permission"));
        }
    }
}
