package org.evneno.deadbymoonlight.cooldowns;

import org.bukkit.Bukkit;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKickDamageEvent;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKickSpeedEvent;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * Holds kick progress for one generator. The first kick opens a 30-tick window, and when it ends
 * run() calls off(), which zeroes progress.
 */
public class KickResetCooldown extends Cooldown
{
    /**
     * A float, because the per-kick amount comes from an event value that may be fractional.
     */
    private float kickProgress = 0;
    private final Generator generator;
    public static final int MAX_KICK_PROGRESS = 3;
    public static final int KICK_RESET_COOLDOWN = 30;
    private final Killer killer;
    /**
     * Constructs a Kick Reset Cooldown.
     * This cooldown runs for a set amount of time.
     * This cooldown connects to a generator's kick progress and resets it once it completes.
     * Adds brutality to the killer.
     * @param plugin The parent plugin of the cooldown.
     * @param generator The generator connected to the cooldown.
     * @param killer The killer kicking the generator.
     */
    public KickResetCooldown(DeadByMoonlight plugin, Generator generator, Killer killer) {
        super(plugin);
        this.generator = generator;
        this.killer = killer;
    }

    /**
     * @return The kick progress
     */
    public float getKickProgress() {
        return this.kickProgress;
    }

    /**
     * When the cooldown is started, it starts the countdown to reset the kick progress if it is not running yet,
     * then adds kick progress to the generator.
     */
    @Override
    public void on() {
        // only starts the countdown when it is not running
        if (!isRunning())
            task = Bukkit.getScheduler().runTaskLater(getPlugin(), this, KickResetCooldown.KICK_RESET_COOLDOWN);
        // adds kick progress to the connected kick progress
        GetKickSpeedEvent getKickSpeedEvent = new GetKickSpeedEvent(this.killer);
        // The value is read only after run(), so whatever the event settled on is used.
        getKickSpeedEvent.run();
        float before = this.kickProgress;
        this.kickProgress += getKickSpeedEvent.getValue().floatValue();
        // Only the kick that reaches the maximum damages the generator; further kicks in the same
        // window do not, until off() zeroes the progress.
        if (before < KickResetCooldown.MAX_KICK_PROGRESS && this.kickProgress >= KickResetCooldown.MAX_KICK_PROGRESS) {
            this.killer.addPoint(PointCategory.BRUTALITY, 100, "Damage Generator", true);
            GetKickDamageEvent getKickDamageEvent = new GetKickDamageEvent(this.killer, this.generator);
            getKickDamageEvent.run();
            generator.regressStart(getKickDamageEvent.getValue().doubleValue(), 1);
        }
    }

    /**
     * Also resets kick progress
     */
    @Override
    public void off() {
        // Zeroing after super.off() means a window ended by its timer also clears progress.
        super.off();
        this.kickProgress = 0;
    }
}
