// Stand-in for the Bukkit API (the Minecraft server is the host): the server a plug-in runs in.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    /** Null for an unknown world. */
    World getWorld(String name);

    /** Null when nobody by that name is online. */
    Player getPlayer(String name);

    Player[] getOnlinePlayers();
}
