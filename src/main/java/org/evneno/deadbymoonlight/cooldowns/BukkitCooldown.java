package org.evneno.deadbymoonlight.cooldowns;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * Cooldown run by the Bukkit scheduler that runs the actions added to it.
 * ON actions run when it is turned on, TICK actions on each run of the scheduler, and OFF actions
 * when it stops, either through off() or when a one-shot delay is over.
 */
public class BukkitCooldown extends Cooldown {
    /**
     * Actions by event type. A list is made on the first add, and actions run in the order they
     * were added.
     */
    private final EnumMap<TimerEventType, List<Runnable>> runnables = new EnumMap<>(TimerEventType.class);
    /**
     * Kept as given, so on() without arguments restarts with the construction values. One value
     * gives a delay, two give a timer.
     */
    private final long[] values;
    /**
     * Whether the current run was started as a timer, which keeps running until off() is called.
     */
    private boolean isTimer = false;

    /**
     * Creates a cooldown with a set delay and timerPeriod.
     * One value will create a cooldown with a set delay.
     * Two values will create a timer.
     * @param plugin The parent plugin of the cooldown.
     * @param values The values below.
     * <dl>
     * <dt>delay</dt>
     * <dd>The delay of the cooldown in ticks.</dd>
     * <dt>timerPeriod (optional) </dt>
     * <dd>The timerPeriod of the cooldown in ticks.</dd>
     * </dl>
     */
    public BukkitCooldown(JavaPlugin plugin, long... values) {
        super(plugin);
        this.values = values;
        init(values);
    }

    @Override
    public void addRunnable(Runnable runnable, TimerEventType type) {
        runnables.computeIfAbsent(type, key -> new ArrayList<>()).add(runnable);
    }

    /**
     * Turns the cooldown on with the values given at construction.
     */
    @Override
    public void on() {
        this.on(values);
    }

    /**
     * Turns the cooldown on (or restarts it) and runs the ON actions.
     * @param args The delays in ticks of the cooldown.
     */
    @Override
    public void on(long... args) {
        // Only exactly two values make a timer; any other count runs as a one-shot delay that
        // stops after its first tick.
        isTimer = args.length == 2;
        super.on(args);
        // ON actions run on every call, including a restart of a cooldown that is already on.
        runAll(TimerEventType.ON);
    }

    /**
     * Turns the cooldown off. The OFF actions run only if it was running.
     */
    @Override
    public void off() {
        // Read before super.off, so a cooldown that was already stopped runs no OFF actions.
        // Calling off() twice runs them once.
        boolean wasRunning = isRunning();
        super.off();
        if (wasRunning) {
            runAll(TimerEventType.OFF);
        }
    }

    /**
     * Runs the TICK actions; a one-shot delay then turns itself off.
     */
    @Override
    public void run() {
        runAll(TimerEventType.TICK);
        // A one-shot delay runs its TICK actions once, then off() runs the OFF actions.
        if (!isTimer) {
            off();
        }
    }

    /**
     * A type with no actions added runs nothing.
     */
    private void runAll(TimerEventType type) {
        // A copy, so an action may add further actions while these run.
        for (Runnable runnable : new ArrayList<>(runnables.getOrDefault(type, new ArrayList<>()))) {
            runnable.run();
        }
    }
}
