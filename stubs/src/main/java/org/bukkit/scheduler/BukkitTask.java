package org.bukkit.scheduler;

/** Stand-in for the Bukkit API's scheduled task. */
public class BukkitTask {

    final Runnable task;
    final long due;

    BukkitTask(Runnable task, long due) {
        this.task = task;
        this.due = due;
    }
}
