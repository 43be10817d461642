// Stand-in for the Bukkit API (stubs/): a runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Can be scheduled once; cancel and getTaskId need it scheduled.
 */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    private BukkitTask set(BukkitTask t) {
        task = t;
        return t;
    }

    private void checkNotScheduled() {
        if (task != null) {
            throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        }
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        checkNotScheduled();
        return set(Bukkit.getScheduler().runTask(plugin, this));
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        checkNotScheduled();
        return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotScheduled();
        return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        checkNotScheduled();
        return set(Bukkit.getScheduler().runTaskAsynchronously(plugin, this));
    }

    public synchronized int getTaskId() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return task.getTaskId();
    }

    /**
     * Returns false before scheduling, unlike Bukkit, which throws IllegalStateException when the
     * runnable is not scheduled yet.
     */
    public synchronized boolean isCancelled() {
        return task != null && task.isCancelled();
    }

    public synchronized void cancel() {
        Bukkit.getScheduler().cancelTask(getTaskId());
    }
}
