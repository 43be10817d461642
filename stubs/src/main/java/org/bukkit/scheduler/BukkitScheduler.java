// Stand-in for the Bukkit API (stubs/): runs tasks on server ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Delays and periods are in ticks; a task runs at the earliest on the next tick.
 */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    /**
     * Runs on the next tick like runTask, on the server thread, so that runs are repeatable.
     */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);
}
