/*
 * Lets a creator open or join an arena creation session by name. A player already in a game is
 * refused. Otherwise the action depends on two lookups: whether a session exists for that name,
 * and whether the player already has a session of their own.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.game.CreationSession;
import org.evneno.deadbymoonlight.game.Game;

/**
 * Applies for /dbm create
 *
 * Create arena
 *
 */
public final class CommandCCreate implements Executable {
    private final DeadByMoonlight plugin;
    private final String name;

    public CommandCCreate(DeadByMoonlight main, String name) {
        this.plugin = main;
        // Lowercased, so "Forest" and "forest" look up and create the same session.
        this.name = name.toLowerCase();
    }

    @Override
    public void execute(CommandSender sender) {
        Player p = (Player) sender;
        if (PermissionManager.hasCreatorPermissions(p)) {
            // Being in a game blocks both creating and joining.
            Optional<Game> g = plugin.getGame(p);
            if (g.isPresent()) {
                p.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.inGame"));
            }
            else {
                Optional<CreationSession> creationSession = plugin.getCreatorSession(name);
                Optional<CreationSession> playersSession = plugin.getCreatorSession(p.getUniqueId());
                // Neither the named session nor one for this player exists, so getSession starts a
                // new one under this name.
                if (!creationSession.isPresent() && !playersSession.isPresent()) {
                    AccessorCreatorCommands.getInstance().getSession(plugin, p, name);
                }
                else if (!playersSession.isPresent()) {
                    AccessorCreatorCommands.getInstance().joinSession(creationSession.get(), p);
                }
                else {
                    sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.editing"));
                }
            }
        }
        else {
            p.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.permission"));
        }
    }
}
