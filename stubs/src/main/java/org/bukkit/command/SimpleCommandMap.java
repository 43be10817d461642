// Stand-in for the Bukkit API (stubs/): the server's commands by name, alias and plugin:name.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;

/**
 * Finds the command named by the first word of a line (without the slash) and hands it the other words.
 */
public class SimpleCommandMap {
    private final Map<String, Command> known = new LinkedHashMap<>();

    public void register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase();
        known.putIfAbsent(name, command);
        known.put(fallbackPrefix + ":" + name, command);
        for (String alias : command.getAliases()) {
            known.putIfAbsent(alias.toLowerCase(), command);
        }
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase());
    }

    /**
     * Runs a line such as "dbm join forest"; false if no command has that name. An exception in the command
     * is logged and the sender is told.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command c = getCommand(words[0]);
        if (c == null) {
            return false;
        }
        try {
            c.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            Bukkit.getServer().reportError(c instanceof PluginCommand ? ((PluginCommand) c).getPlugin() : null,
                    "Unhandled exception executing command '" + line + "'", e);
            sender.sendMessage("An internal error occurred while running this command.");
        }
        return true;
    }

    /**
     * Completions for the last word of a line; command names when the line has one word.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        List<String> out = new ArrayList<>();
        if (words.length == 1) {
            for (String name : known.keySet()) {
                if (name.startsWith(words[0].toLowerCase())) {
                    out.add(name);
                }
            }
            return out;
        }
        Command c = getCommand(words[0]);
        return c == null ? out : c.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
