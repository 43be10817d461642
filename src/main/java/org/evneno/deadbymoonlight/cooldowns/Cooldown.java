package org.evneno.deadbymoonlight.cooldowns;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.evneno.deadbymoonlight.util.TimerEventType;
import org.evneno.deadbymoonlight.util.Toggleable;

/**
 * Represents an action that will occur some time in the future.
 * Provides the base code for using time-related effects in the game.
 */
public abstract class Cooldown extends Thread implements Toggleable {
    /**
     * The plugin that every scheduled task of this cooldown is registered under.
     */
    private JavaPlugin plugin;
    /**
     * The current task;
     */
    @Deprecated
    protected BukkitTask task;
    private long delay;
    private long timerPeriod;
    private boolean isInitialized = false;

    public Cooldown(JavaPlugin plugin) {
        this.plugin = plugin;
    }
    /**
     * Turns on the Cooldown.
     */
    @SuppressWarnings("unused")
    public void on() {
        // The no-argument on() depends on init() having stored a delay and, for a timer, a period.
        if(!isInitialized){
            throw new IllegalStateException("This cooldown was not initialized.");
        }
        // A cooldown initialized with only a delay runs once; one with a period is a timer.
        if (timerPeriod > 0) this.on(delay, timerPeriod);
        else this.on(delay);
    }

    /**
     * Turns on the cooldown with either one or two parameters.
     * One parameter is a delay for the cooldown.
     * Two parameters is a fixed-rate execution.
     * Responsible for calling the run method.
     * Overriding with these parameters is not advised.
     * Use on() to change behaviour.
     * @param args The delays in ticks of the cooldown.
     */
    public void on(long... args) {
        // The old task is cancelled first, so a restart never leaves two scheduled runs of this
        // cooldown.
        if (this.task != null)
            this.task.cancel();
        // One value gives a single delayed run. Two values give a repeating run, with the second
        // value as the period in ticks.
        if (args.length == 1)
            this.task = Bukkit.getScheduler().runTaskLater(this.plugin, this, args[0]);
        else if (args.length == 2)
            this.task = Bukkit.getScheduler().runTaskTimer(this.plugin, this, args[0], args[1]);
    }

    /**
     * Turns off the cooldown.
     */
    public void off() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }

    /**
     * @return Whether this cooldown is running.
     */
    public boolean isRunning(){
        // Running means a task handle is held, and off() is what clears it.
        return this.task != null;
    }

    /**
     * Adds an action to run when this cooldown turns on, on each of its runs, or when it turns off.
     * Only cooldowns that run actions, such as {@link BukkitCooldown}, support this.
     * @param runnable The action
     * @param type When the action runs
     */
    public void addRunnable(Runnable runnable, TimerEventType type) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not run actions.");
    }

    /**
     * Only the first one or two values are read. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void init(long... args) {
        boolean isTimer = args.length == 2;
        delay = args[0];
        if (isTimer) {
            timerPeriod = args[1];
        }
        this.isInitialized = true;
    }

    /**
     * @return The current plugin that this cooldown is attached to.
     */
    @SuppressWarnings("unused")
    public final JavaPlugin getPlugin(){
        return plugin;
    }
    /**
     * @return The current task that this cooldown is performing.
     */
    @SuppressWarnings("unused")
    public final BukkitTask getTask(){
        return task;
    }

    /**
     * By default a run just turns the cooldown off, so a one-shot cooldown ends itself after its
     * delay.
     */
    public void run() {
        this.off();
    }
}
