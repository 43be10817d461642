// Stand-in for the Bukkit API (stubs/): the scheduler, advanced one tick at a time by the host.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Tasks due on a tick run in the order of their due tick, then of scheduling. A task that throws is logged;
 * a timer that throws keeps running.
 */
public final class TickScheduler implements BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        if (plugin == null || task == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        BukkitTask t = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period below one tick becomes one tick, so a negative period repeats here too; Bukkit
        // runs such a task once.
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, 0);
    }

    @Override
    public void cancelTask(int taskId) {
        for (BukkitTask t : tasks) {
            if (t.id == taskId) {
                t.cancelled = true;
            }
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks) {
            if (t.owner == plugin) {
                t.cancelled = true;
            }
        }
    }

    /**
     * Runs one tick: every task that is due and not cancelled.
     */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = new ArrayList<>();
        for (BukkitTask t : tasks) {
            if (!t.cancelled && t.nextTick <= currentTick) {
                due.add(t);
            }
        }
        due.sort(Comparator.comparingLong((BukkitTask t) -> t.nextTick).thenComparingInt(t -> t.id));
        for (BukkitTask t : due) {
            if (t.cancelled) {
                continue;
            }
            if (t.period > 0) {
                t.nextTick = currentTick + t.period;
            } else {
                t.cancelled = true;
            }
            try {
                t.runnable.run();
            } catch (RuntimeException | Error e) {
                Bukkit.getServer().reportError(t.owner, "Task #" + t.id + " of " + t.owner.getName()
                        + " threw an exception", e);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
