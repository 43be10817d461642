package org.evneno.deadbymoonlight.commands;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.Configurable;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;

/**
 * Applies for /a dbm (toggle/untoggle) (...)
 *
 * (Toggle/disable) a game setting
 *
 */
public final class CommandAToggle implements Executable {
    private final DeadByMoonlight plugin;
    private final boolean toggle;
    private final String object;
    private final String value;

    /**
     * Class is dubbed to work for both enabling and disabling objects
     * @param toggle Boolean to check if object should be enabled
     * @param object The type of object to target
     * @param value Name of object to be targeted
     */
    public CommandAToggle(DeadByMoonlight plugin, boolean toggle, String object, String value) {
        this.toggle = toggle;
        this.plugin = plugin;
        this.object = object;
        this.value = value;
    }

    @Override
    public void execute(CommandSender sender) {
        Player p = (Player) sender;
        if (PermissionManager.hasAdminPermissions(p)) {

            // Stays null when no setting of this type has the given name.
            Configurable configurable = null;

            ArrayList<Configurable> list = plugin.getConfigurableList(object);

            // Matches the formatted name exactly and with case. The first match wins.
            for (Configurable config : list) {
                if (config.getFormattedName().equals(value)) {
                    configurable = config;
                    break;
                }
            }

            if (configurable != null) {
                // The same call covers both directions: true enables the setting, false disables
                // it.
                plugin.setConfigurableEnabled(configurable, toggle);
                if (toggle) {
                    // The reply uses the display name, while the lookup used the formatted name.
                    sender.sendMessage(ChatColor.GREEN + "'" + configurable.getDisplayName() + "' " + LanguageManager.getLanguageFile(plugin).getString("core.commands.enabled"));
                } else {
                    sender.sendMessage(ChatColor.GREEN + "'" + configurable.getDisplayName() + "' " + LanguageManager.getLanguageFile(plugin).getString("core.commands.disabled"));
                }
            } else {
                // An unknown name is echoed back as typed, and no setting is changed.
                sender.sendMessage(ChatColor.RED + "'" + value + "' " + LanguageManager.getLanguageFile(plugin).getString("core.commands.notFound"));
            }

        } else {
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.permission"));
        }

    }
}
