package org.evneno.deadbymoonlight.cooldowns;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Killer;

/**
 * Throttles kicks: while its task is pending, further on() calls are ignored.
 */
public class KickCooldown extends Cooldown {
    private final Killer killer;
    static final int KICK_COOLDOWN = 10;
    private final KickResetCooldown resetCooldown;

    public KickCooldown(DeadByMoonlight plugin, Generator generator, Killer killer) {
        super(plugin);
        this.resetCooldown = new KickResetCooldown(plugin, generator, killer);
        this.killer = killer;
    }

    /**
     * Turns on the Kick Cooldown.
     * As long as this cooldown is not running, adds kick progress through the reset cooldown
     * and shows the current kick progress to the killer.
     */
    @Override
    public void on() {
        if (!isRunning()) {
            // Progress is added before the message, so the shown value includes this kick.
            resetCooldown.on();
            killer.getPlayer().sendMessage(ChatColor.YELLOW + "Kick progress: [" + this.resetCooldown.getKickProgress() + " / " + KickResetCooldown.MAX_KICK_PROGRESS + "]");
            // Scheduled directly rather than through on(long...). When it fires, run() calls
            // off(), which clears the task so the next kick counts.
            task = Bukkit.getScheduler().runTaskLater(getPlugin(), this, KICK_COOLDOWN);
        }
    }
}
