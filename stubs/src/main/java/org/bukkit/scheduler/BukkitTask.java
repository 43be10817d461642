// Stand-in for the Bukkit API (stubs/): a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A class here, unlike Bukkit's interface, with no getOwner or isSync.
 */
public class BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable runnable;
    final long period;
    long nextTick;
    boolean cancelled;

    BukkitTask(int id, Plugin owner, Runnable runnable, long nextTick, long period) {
        this.id = id;
        this.owner = owner;
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
