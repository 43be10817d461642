// Stand-in for the Bukkit API (stubs/): a player sends a command line, before it runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * The message is the whole line with its slash; a cancelled line does not run.
 */
public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
    private String message;

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
