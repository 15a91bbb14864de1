package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for a server's scheduler, driven by a tick clock. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long now;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        BukkitTask t = new BukkitTask(task, now + Math.max(0, delay));
        tasks.add(t);
        return t;
    }

    /** Server side: the clock moves on if advance is set, then due tasks run in order, even those they add for now. */
    public void tick(boolean advance) {
        if (advance) {
            now++;
        }
        for (int i = 0; i < tasks.size(); i++) {
            BukkitTask t = tasks.get(i);
            if (t.due > now) {
                continue;
            }
            tasks.remove(i);
            i--;
            try {
                t.task.run();
            } catch (RuntimeException e) {
                e.printStackTrace(Bukkit.getServer().out);
            }
        }
    }
}
