/*
 * Removes the sender from the game they are in through the join/leave accessor, or tells them they
 * are not in a game.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PlayerManager;

/**
 * Takes the Player out of their Arena.
 */
public final class CommandLeave implements Executable {
    private final DeadByMoonlight plugin;
    /**
     * The sender's game as looked up by CommandExecutor when the command was built; empty when the
     * sender is not playing.
     */
    private final Optional<Game> game;

    public CommandLeave(DeadByMoonlight plugin, Optional<Game> game) {
        this.plugin = plugin;
        this.game = game;
    }

    /**
     * Takes the Player out of their Arena.
     *
     * @param sender the sender of the command
     */
    public void execute(CommandSender sender) {
        if (game.isPresent()) {
            Player p = (Player) sender;
            PlayerManager pm = game.get().getPlayerManager();
            // Delegates removal to the singleton accessor, which receives the game's player
            // manager and the player.
            AccessorPMJoinLeave.getInstance().leaveGame(pm, p);
        } else {
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.notInGame"));
        }
    }
}
