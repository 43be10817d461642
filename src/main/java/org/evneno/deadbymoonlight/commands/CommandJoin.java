/*
 * Puts a player into the lobby of a named arena's game after three checks: permissions, that the
 * player is not already in a game, and that the arena is not being edited. When no game has that
 * name, it looks up a world by the same name. This tells a missing arena apart from one that
 * failed to load, and for the latter it reports that world's error message.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.WorldLoader;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.World;

/**
 * Tries to bring the Player to the Arena's lobby, if an Arena with the desired world was found.
 */
public final class CommandJoin implements Executable {
    DeadByMoonlight plugin;
    /**
     * Starts as the sender's current game; execute overwrites it with the target arena's game once
     * the player is known to be free.
     */
    Optional<Game> game;
    String name;

    public CommandJoin(DeadByMoonlight plugin, Optional<Game> game, String name) {
        this.plugin = plugin;
        this.game = game;
        this.name = name;
    }

    /**
     * Tries to bring the Player to the Arena's lobby, if an Arena with the desired world was found.
     *
     * @param sender the sender of the command
     */
    public void execute(CommandSender sender) {
        Player p = (Player) sender;
        if (PermissionManager.hasPlayerPermissions(p)) {
            // An absent current game means the player may join; a present one sends the inGame
            // message.
            if (!game.isPresent()) {
                game = plugin.getGame(name);
                if (game.isPresent()) {
                    if (!game.get().isBeingEdited()) {
                        AccessorPMJoinLeave.getInstance().joinGame(game.get().getPlayerManager(), p);
                    } else {
                        sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.arenaUnderConstruction"));
                    }
                } else {
                    // No game exists under this name. A world with this name means the arena
                    // exists but is not usable, so its error message is shown.
                    Optional<World> world = WorldLoader.getWorld(name);
                    if (!world.isPresent()) {
                        sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.arenaNotFound"));
                    } else {
                        sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.arenaError") + "\n" + ChatColor.RED + world.get().errorMessage());
                    }
                }
            } else {
                sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.inGame"));
            }
        } else {
            p.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.permission"));
        }
    }
}
