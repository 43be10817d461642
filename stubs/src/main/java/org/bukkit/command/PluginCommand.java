// Stand-in for the Bukkit API (stubs/): a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

/**
 * Hands the command to its executor and tab completer. Without permission the sender gets the permission
 * message; when the executor answers false, the usage with "<command>" replaced by the label.
 */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws a CommandException here instead of sending a message.
        if (!owner.isEnabled()) {
            sender.sendMessage("Cannot run command /" + label + ": " + owner.getName() + " is disabled.");
            return true;
        }
        if (getPermission() != null && !sender.hasPermission(getPermission())) {
            sender.sendMessage(getPermissionMessage() != null ? getPermissionMessage()
                    : "You do not have permission to use this command.");
            return true;
        }
        boolean ok = executor != null && executor.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return ok;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> l = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        // Bukkit completes player names here instead of giving an empty list.
        return l == null ? new ArrayList<>() : l;
    }
}
