/*
 * Sends a player to a game lobby without naming an arena. After the permission and
 * not-already-playing checks, it collects every game that is not running, not being edited and not
 * full, then joins the one with the most players.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.ArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.util.LanguageFile;

/**
 * Tries to send the Player to a suitable Lobby.
 */
public final class CommandPlay implements Executable {
    private final DeadByMoonlight plugin;

    public CommandPlay(DeadByMoonlight plugin) {
        this.plugin = plugin;
    }

    /**
     * Tries to send the Player to a suitable Lobby.
     *
     * @param sender the sender of the command
     */
    public void execute(CommandSender sender) {
        Player player = (Player) sender;
        LanguageFile lf = LanguageManager.getLanguageFile(plugin);
        if (!PermissionManager.hasPlayerPermissions(player)) {
            player.sendMessage(lf.getString("core.commands.permission"));
        } else if (plugin.getGame(player).isPresent()) {
            player.sendMessage(lf.getString("core.commands.inGame"));
        } else {
            ArrayList<Game> games = plugin.getGames();
            ArrayList<Game> suitable = new ArrayList<>();
            for (Game g : games) {
                // Only games a player could enter right now are candidates.
                if (!g.getIsInProgress() && !g.isBeingEdited() && !g.isFull()) {
                    suitable.add(g);
                }
            }
            if (suitable.size() == 0) {
                player.sendMessage(lf.getString("core.commands.arenasNotFound"));
            } else {
                // prefer the lobby with the most players
                Game game = suitable.get(0);
                // Strictly greater keeps the earliest game on ties; e.g. player counts 2, 4, 4
                // pick the second game.
                for (int i = 1; i < suitable.size(); i++) {
                    if (suitable.get(i).getPlayerManager().getPlayers().size() > game.getPlayerManager().getPlayers().size()) {
                        game = suitable.get(i);
                    }
                }
                // Joins go through the shared accessor with the chosen game's player manager.
                AccessorPMJoinLeave.getInstance().joinGame(game.getPlayerManager(), player);
            }
        }
    }
}
