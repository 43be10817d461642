package org.evneno.deadbymoonlight.game;

import org.bukkit.ChatColor;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.util.GameStartReason;
import org.evneno.deadbymoonlight.util.TimerEventType;
import org.evneno.deadbymoonlight.util.Toggleable;

/**
 * The lobby countdown: once it runs out, the game starts with the TIMER_UP reason.
 * Its timer is expected to tick once a second.
 */
final class LobbyController implements Toggleable {
    /**
     * Seconds from the start of the countdown to the start of the game.
     */
    private static final int COUNTDOWN = 30;

    private final Game game;
    private final Cooldown cooldown;
    /**
     * Reset to the full count by on() only when the countdown is not running.
     */
    private int secondsLeft = COUNTDOWN;

    LobbyController(Game game, Cooldown cooldown) {
        this.game = game;
        this.cooldown = cooldown;
        this.cooldown.addRunnable(this::onTick, TimerEventType.TICK);
    }

    /**
     * Starts the countdown. It is called on every change in the lobby, so a countdown already
     * running goes on unchanged.
     */
    @Override
    public void on() {
        if (!cooldown.isRunning()) {
            secondsLeft = COUNTDOWN;
            cooldown.on();
        }
    }

    /**
     * Stops the countdown; the next on() starts it from the beginning.
     */
    @Override
    public void off() {
        cooldown.off();
    }

    private void onTick() {
        // With COUNTDOWN 30 and one tick a second, the game starts on the 31st tick, about 30
        // seconds after on().
        if (secondsLeft <= 0) {
            // Stopped before the start, which turns the countdown back on if the game can't start
            cooldown.off();
            game.start(GameStartReason.TIMER_UP);
        } else {
            // Announced at 30, 20 and 10 seconds, then at every second from 5 to 1.
            if (secondsLeft % 10 == 0 || secondsLeft <= 5) {
                game.announce(ChatColor.YELLOW + "The game starts in " + secondsLeft + " second" + (secondsLeft == 1 ? "" : "s") + ".");
            }
            secondsLeft--;
        }
    }
}
