/*
 * Takes the sender out of their creation session by UUID and confirms. A player with no session
 * gets the notCreating message. No permission check is made here; only the session lookup decides.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.game.CreationSession;

/**
 * Applies for /dbm finish
 *
 * Finish up the map edit process
 *
 */
public final class CommandCFinish implements Executable {
    private final DeadByMoonlight plugin;

    public CommandCFinish(DeadByMoonlight main) {
        this.plugin = main;
    }

    @Override
    public void execute(CommandSender sender) {
        // A non-player sender makes this cast throw ClassCastException.
        Player player = (Player) sender;
        Optional<CreationSession> creationSession = plugin.getCreatorSession(player.getUniqueId());
        if (!creationSession.isPresent()) {
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.notCreating"));
        }
        else {
            // The leftCreating message is sent after leavePlayer returns.
            AccessorCreatorCommands.getInstance().leavePlayer(creationSession.get(), player.getUniqueId());
            sender.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.leftCreating"));
        }
    }
}
