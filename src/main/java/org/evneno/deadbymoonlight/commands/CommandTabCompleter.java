/*
 * Supplies /dbm tab suggestions for players, with one branch per argument position from one to
 * four. Each branch first gathers candidates that fit the player's state (current game, open
 * creation session, permission levels) or the earlier arguments. It then drops every candidate
 * that does not start with the word being typed, ignoring case. The result is sorted
 * alphabetically; non-players and other commands get an empty list.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.Configurable;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.WorldLoader;
import org.evneno.deadbymoonlight.game.CreationSession;
import org.evneno.deadbymoonlight.game.Game;

/**
 * Tab-completion for the /dbm command.
 */
public final class CommandTabCompleter implements TabCompleter {
    DeadByMoonlight plugin;

    public CommandTabCompleter(DeadByMoonlight plugin) {
        this.plugin = plugin;
    }

    /**
     * Tab-completion for the /dbm command.
     *
     * @param commandSender  the sender of the command --> has to be a Player
     * @param command        the command (checks for 'dbm')
     * @param label          the alias used
     * @param args           current arguments typed so far
     * @return sorted suggestions list, empty if the sender is not a Player
     */
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        List<String> list = new ArrayList<>();
        if (commandSender instanceof Player) {
            Player p = (Player) commandSender;
            // The current game and creation session decide which first-word options are offered.
            Optional<Game> g = plugin.getGame(p);
            Optional<CreationSession> c = plugin.getCreatorSession(p.getUniqueId());
            if (command.getName().equalsIgnoreCase("dbm")) {
                // First word: help and list are always offered; the other subcommands depend on
                // permissions and state.
                if (args.length == 1) {
                    list.add("help");
                    list.add("list");
                    if (PermissionManager.hasPlayerPermissions(p)) {
                        list.add("stats");
                    }
                    // While a creation session is open, set and finish replace create and edit.
                    if (c.isPresent()) {
                        list.add("set");
                        list.add("finish");
                    } else {
                        if (PermissionManager.hasCreatorPermissions(p)) {
                            list.add("create");
                            list.add("edit");
                        }
			        }
                    // "leave" only for a player in a game or a session.
                    if (!g.isPresent() && !c.isPresent() && PermissionManager.hasPlayerPermissions(p)) {
                        // join and play need the player to be free of both a game and a session,
                        // and to hold player permissions.
                        list.add("join");
                        list.add("play");
                    } else if (g.isPresent() || c.isPresent()) {
                        list.add("leave");
                    }
                    // admin appears only with admin permission.
                    if (PermissionManager.hasAdminPermissions(p)) {
                        list.add("admin");
                    }
                    // DON'T ADD A NEW LIST ELEMENT
                    ArrayList<String> list2 = new ArrayList<>(list);
                    for (String st : list2) {
                        if (!(st.toLowerCase().startsWith(args[0].toLowerCase()))) {
                            list.remove(st);
                        }
                    }
                } else if (args.length == 2) {
                    // join and edit both take an arena name, so every loaded world name is
                    // offered.
                    if (args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("edit")) {
                        list.addAll(WorldLoader.getWorldNames());
                    } else if (args[0].equalsIgnoreCase("set")) {
                        // Keys offered for set, all lowercase, like the key CommandExecutor passes
                        // on.
                        list.add("minsurvivors");
                        list.add("gentospawn");
                        list.add("gentorepair");
                        list.add("genrepairtime");
                        list.add("genhorizontaldistance");
                        list.add("genverticaldistance");
                        list.add("chesttospawn");
                    } else if (args[0].equalsIgnoreCase("admin")) {
                        // start is offered only inside a game, since the start command is built
                        // with the sender's current game.
                        if (g.isPresent()) {
                            list.add("start");
                        }
                        list.add("reload");
                        list.add("disable");
                        list.add("enable");
                        list.add("list");
                    } else if (args[0].equalsIgnoreCase("list")) {
                        list.add("arenas");
                        list.add("perks");
                        list.add("items");
                    } else if (args[0].equalsIgnoreCase("stats")) {
                        list.add("player");
                        list.add("arena");
                    }
                    // DON'T ADD A NEW LIST ELEMENT
                    ArrayList<String> list2 = new ArrayList<>(list);
                    for (String st : list2) {
                        if (!(st.toLowerCase().startsWith(args[1].toLowerCase()))) {
                            list.remove(st);
                        }
                    }
                } else if (args.length == 3) {
                    // The third word is checked against the second only. So 'admin disable' and
                    // 'admin enable' get component kinds, 'admin list' gets plural kinds, and
                    // 'stats player' or 'stats arena' get names.
                    if (args[1].equalsIgnoreCase("disable") || args[1].equalsIgnoreCase("enable")) {
                        list.add("gamecomponent");
                        list.add("perk");
                        list.add("item");
                    } else if (args[1].equalsIgnoreCase("list")) {
                        list.add("gamecomponents");
                        list.add("perks");
                        list.add("items");
                    } else if (args[1].equalsIgnoreCase("player")) {
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            // Names, as CommandStats looks players up with Bukkit.getPlayer.
                            list.add(player.getName());
                        }
                    } else if (args[1].equalsIgnoreCase("arena")) {
                        list.addAll(WorldLoader.getWorldNames());
                    }
                    // DON'T ADD A NEW LIST ELEMENT
                    ArrayList<String> list2 = new ArrayList<>(list);
                    for (String st : list2) {
                        if (!(st.toLowerCase().startsWith(args[2].toLowerCase()))) {
                            list.remove(st);
                        }
                    }
                } else if (args.length == 4) {
                    // The fourth word lists configurables of the kind typed third, e.g. 'perk',
                    // shown by formatted name. disable offers only enabled ones and enable only
                    // disabled ones.
                    ArrayList<Configurable> configurableList = plugin.getConfigurableList(args[2].toLowerCase());
                    for (Configurable configurable : configurableList) {
                        if ((args[1].equalsIgnoreCase("disable") && configurable.isEnabled()) || (args[1].equalsIgnoreCase("enable") && !configurable.isEnabled())) {
                            list.add(configurable.getFormattedName());
                        }
                    }
                    // DON'T ADD A NEW LIST ELEMENT
                    ArrayList<String> list2 = new ArrayList<>(list);
                    for (String st : list2) {
                        if (!(st.toLowerCase().startsWith(args[3].toLowerCase()))) {
                            list.remove(st);
                        }
                    }
                }
            }
        }
        // Sorting happens on every path, including the empty list returned for non-players.
        Collections.sort(list);
        return list;
    }
}
