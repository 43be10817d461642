package org.evneno.deadbymoonlight.commands;

import org.bukkit.command.CommandSender;

/**
 * Common template for certain commands.
 */
public interface Executable {
    /**
     * Executes the command.
     *
     * @param sender the sender of the command
     */
    void execute(CommandSender sender);
}
