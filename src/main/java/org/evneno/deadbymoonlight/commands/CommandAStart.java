/*
 * Lets an admin force-start the game supplied at construction through AccessorGameStart. An empty
 * Optional gets the notInGame message, and a non-admin gets the permission message.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.game.Game;

/**
 * Applies for /a dbm start
 *
 * Attempt to start a game forcefully
 *
 */
public final class CommandAStart implements Executable {
    private final DeadByMoonlight plugin;
    /**
     * Supplied by the caller; empty means there is no game to start.
     */
    private Optional<Game> game;

    public CommandAStart(DeadByMoonlight plugin, Optional<Game> game) {
        this.plugin = plugin;
        this.game = game;
    }

    @Override
    public void execute(CommandSender sender) {
        Player p = (Player) sender;
        if (PermissionManager.hasAdminPermissions(p)) {
            if (game.isPresent()){
                // Sends no confirmation to the sender on success.
                AccessorGameStart.getInstance().startGame(game.get());
            }
            else {
                sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.notInGame"));
            }
        } else {
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.permission"));
        }
    }
}
