// Stand-in for the Bukkit API (stubs/): a player joins the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    private String joinMessage;

    public PlayerJoinEvent(Player playerJoined, String joinMessage) {
        super(playerJoined);
        // Only stored; nothing here broadcasts it as Bukkit does.
        this.joinMessage = joinMessage;
    }
}
