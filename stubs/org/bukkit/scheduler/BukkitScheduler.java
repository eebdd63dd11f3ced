// Stand-in for the Bukkit API (the Minecraft server is the host): runs plug-in tasks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler
{
    /** Queues the task for the next tick; returns its id, or -1 when it cannot be scheduled. */
    int scheduleAsyncDelayedTask(Plugin plugin, Runnable task);
}
