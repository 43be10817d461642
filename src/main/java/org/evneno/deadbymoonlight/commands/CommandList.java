/*
 * Answers /dbm list with arenas, perks or items, each entry sent as its own chat component whose
 * colour and hover text reflect its state. For arenas, every loaded world is checked. Unusable
 * worlds are red with their error on hover, and worlds whose game is being edited are yellow.
 * Worlds with a running or waiting game show a player count and a status line, while usable worlds
 * without a game are plain red. Perks and items list only enabled entries in green. Any other
 * keyword sends nothing.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.ArrayList;
import java.util.Optional;

import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.Configurable;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.DeadByMoonlightAPI;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.WorldLoader;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.World;
import org.evneno.deadbymoonlight.perks.Perk;

/**
 * Prints lists of Arenas, Perks or Items.
 */
public final class CommandList implements Executable {
    private final DeadByMoonlight plugin;
    /**
     * Lowercased keyword from the command; only 'arenas', 'perks' and 'items' produce output.
     */
    private final String object;

    public CommandList(DeadByMoonlight plugin, String object) {
        this.plugin = plugin;
        this.object = object;
    }

    /**
     * Prints lists of Arenas, Perks or Items as TextComponents.
     *
     * @param sender the sender of the command
     */
    public void execute(CommandSender sender) {
        Player player = (Player) sender;
        if (PermissionManager.hasPlayerPermissions(player)) {
            if (object.equalsIgnoreCase("arenas")) {
                player.sendMessage(ChatColor.YELLOW + "Here are the Arenas:");
                for (World w : WorldLoader.getWorlds()) {
                    TextComponent component = new TextComponent(w.getName());
                    component.setUnderlined(true);
                    // Usable world: the colour depends on whether a game exists for it and whether
                    // that game is being edited.
                    if (w.isUsable()) {
                        Optional<Game> optional = plugin.getGame(w.getName());
                        // Playable game: yellow while in progress, green while waiting for
                        // players.
                        if (optional.isPresent() && !optional.get().isBeingEdited()) {
                            Game game = optional.get();
                            if (game.getIsInProgress()) {
                                component.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
                            } else {
                                component.setColor(net.md_5.bungee.api.ChatColor.GREEN);
                            }
                            TextComponent[] components = new TextComponent[2];
                            // Hover text holds a count line, e.g. 'Players: 3/5', then one status
                            // line chosen in priority order: in progress, full, or the join
                            // command.
                            components[0] = new TextComponent("Players: " + game.getPlayerManager().getPlayers().size() + "/" + w.getMaxPlayers() + "\n");
                            if (game.getIsInProgress()) {
                                components[1] = new TextComponent("Game is in progress! Please wait until it's finished.");
                            } else if (game.isFull()) {
                                components[1] = new TextComponent("Unfortunately, this Arena is full. You can't join at this time.");
                            } else {
                                components[1] = new TextComponent("You can join by typing '/dbm join " + w.getName() + "'.");
                            }
                            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, components));
                        } else if (optional.isPresent()) {
                            component.setColor(net.md_5.bungee.api.ChatColor.YELLOW);
                            TextComponent[] components = new TextComponent[1];
                            components[0] = new TextComponent(LanguageManager.getLanguageFile(plugin).getString("core.commands.arenaUnderConstruction"));
                            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, components));
                        } else {
                            // Usable world with no game registered under its name.
                            component.setColor(net.md_5.bungee.api.ChatColor.RED);
                        }
                    } else {
                        TextComponent[] components = new TextComponent[1];
                        components[0] = new TextComponent(w.errorMessage());
                        component.setColor(net.md_5.bungee.api.ChatColor.RED);
                        component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, components));
                    }
                    // Each arena is a separate message sent through the Spigot API, so the
                    // component's colour, underline and hover text are kept.
                    player.spigot().sendMessage(component);
                }
            } else if (object.equalsIgnoreCase("perks")) {
                sender.sendMessage(ChatColor.YELLOW + "Available Survivor Perks:");
                sendPerks(player, true);
                sender.sendMessage(ChatColor.YELLOW + "Available Killer Perks:");
                sendPerks(player, false);
            } else if (object.equalsIgnoreCase("items")) {
                sender.sendMessage(ChatColor.YELLOW + "Available Items:");
                // Only enabled items are shown; disabled ones are skipped without notice.
                ArrayList<Configurable> items = plugin.getConfigurableList("items");
                for (Configurable configurable : items) {
                    if (configurable.isEnabled()) {
                        TextComponent c = configurable.toTextComponent();
                        c.setColor(net.md_5.bungee.api.ChatColor.GREEN);
                        player.spigot().sendMessage(c);
                    }
                }
            }
        } else {
            player.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.permission"));
        }
    }

    /**
     * Sends the enabled Perks of one side as TextComponents.
     *
     * @param player     the Player to send the message to
     * @param isSurvivor survivor or killer perks
     */
    private void sendPerks(Player player, boolean isSurvivor) {
        // Walks every registered perk on each call, so execute scans the full list twice, once per
        // side.
        ArrayList<Perk> perks = DeadByMoonlightAPI.getPerks();
        for (Perk perk : perks) {
            // A perk passes when it is enabled and either its survivor flag equals the requested
            // side or its killer flag equals the opposite. For example, with isSurvivor true, a
            // perk flagged survivor passes, and so does one whose killer flag is false.
            if (perk.isEnabled() && (perk.isSurvivor() == isSurvivor || perk.isKiller() == !isSurvivor)) {
                TextComponent c = perk.toTextComponent();
                c.setColor(net.md_5.bungee.api.ChatColor.GREEN);
                player.spigot().sendMessage(c);
            }
        }
    }
}
