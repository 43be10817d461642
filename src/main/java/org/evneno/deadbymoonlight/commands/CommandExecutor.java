/*
 * Routes /dbm invocations from players to command objects. onCommand rejects non-player senders.
 * makeCommand then matches the first argument, and for admin also the second, to build one
 * Executable with the parsed arguments, which is run at once. Input that matches no known pattern
 * leaves makeCommand with null, and onCommand then runs the help command instead. So malformed
 * commands print the help text rather than failing.
 */
package org.evneno.deadbymoonlight.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;

/**
 * Executes Commands for DBM and its Creator.
 */
public final class CommandExecutor implements org.bukkit.command.CommandExecutor {
    /**
     * Shared plugin instance handed to every command object built here.
     */
    private final DeadByMoonlight plugin;

    public CommandExecutor(DeadByMoonlight plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns null when the command is not dbm, the subcommand is unknown, or required arguments
     * are missing; the caller treats null as a request for help. It is only called after onCommand
     * has checked that the sender is a Player, which makes the Player casts below hold.
     */
    private Executable makeCommand(Command command, String[] args, CommandSender commandSender) {
        Executable cmd = null;
        if (command.getName().equalsIgnoreCase("dbm")) {
            // Bare /dbm with no arguments gets its own command.
            if (args.length == 0) {
                cmd = new CommandDbm(plugin);
            } else {
                // Subcommand names are matched case-insensitively. Most arguments passed on are
                // lowercased, but the create/edit name and the stats arguments keep their case.
                switch (args[0].toLowerCase()) {
                    case "help":
                        cmd = new CommandHelp(plugin);
                        break;
                    case "play":
                        cmd = new CommandPlay(plugin);
                        break;
                    case "list":
                        if (args.length > 1) {
                            cmd = new CommandList(plugin, args[1].toLowerCase());
                        }
                        break;
                    case "join":
                        // Looks up the sender's current game here so CommandJoin can refuse
                        // players who are already in one.
                        if (args.length > 1) {
                            cmd = new CommandJoin(plugin, plugin.getGame((Player) commandSender), args[1]
                                    .toLowerCase());
                        }
                        break;
                    case "leave":
                        cmd = new CommandLeave(plugin, plugin.getGame((Player) commandSender));
                        break;
                    case "create":
                    // Both words lead to the same creation command with the arena name.
                    case "edit":
                        if (args.length > 1) {
                            cmd = new CommandCCreate(plugin, args[1]);
                        }
                        break;
                    case "stats":
                        // Needs both a kind, 'arena' or 'player', and a name, e.g. 'stats player
                        // Steve'; any other kind falls through to help.
                        if (args.length > 2 && (args[1].equalsIgnoreCase("arena") || args[1].equalsIgnoreCase("player"))) {
                            cmd = new CommandStats(plugin, args[1], args[2]);
                        }
                        break;
                    case "set":
                        if (args.length > 2) {
                            try {
                                // Tries an int first, then a double. '3' selects the int
                                // constructor and '2.5' the double one. 'abc' sends the error and
                                // leaves cmd null, so help is shown after it.
                                int amount = Integer.parseInt(args[2]);
                                cmd = new CommandCSetAmount(plugin, args[1].toLowerCase(), amount);
                            } catch (Exception e) {
                                try {
                                    double amount = Double.parseDouble(args[2]);
                                    cmd = new CommandCSetAmount(plugin, args[1].toLowerCase(), amount);
                                } catch (Exception e2) {
                                    commandSender.sendMessage(ChatColor.RED + "ERROR: Argument could not be converted to a number.");
                                }
                            }
                        }
                        break;
                    case "finish":
                        cmd = new CommandCFinish(plugin);
                        break;
                    case "admin":
                        if (args.length > 1) {
                            switch (args[1].toLowerCase()) {
                                case "start":
                                    cmd = new CommandAStart(plugin, plugin.getGame((Player) commandSender));
                                    break;
                                case "disable":
                                    // Toggling needs exactly four arguments, e.g. 'admin disable
                                    // perk name'; extra or missing ones yield null.
                                    if (args.length == 4) {
                                        cmd = new CommandAToggle(plugin, false, args[2].toLowerCase(), args[3].toLowerCase());
                                    }
                                    break;
                                case "enable":
                                    if (args.length == 4) {
                                        cmd = new CommandAToggle(plugin, true, args[2].toLowerCase(), args[3].toLowerCase());
                                    }
                                    break;
                                case "reload":
                                    cmd = new CommandAReload(plugin);
                                    break;
                                case "list":
                                    if (args.length == 3) {
                                        cmd = new CommandAList(plugin, args[2].toLowerCase());
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        }
        return cmd;
    }

    /**
     * Returns true in every branch, so Bukkit never prints the command's usage line. Non-players
     * get a fixed message and nothing else runs.
     */
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("Only online players can use this plugin's commands.");
            return true;
        } else {
            Executable cmd = makeCommand(command, args, commandSender);
            // Null means the input matched no pattern, so the method falls back to printing help.
            if (cmd == null) {
                cmd = new CommandHelp(plugin);
            }
            cmd.execute(commandSender);
            return true;
        }
    }
}
