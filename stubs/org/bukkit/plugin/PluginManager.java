// Stand-in for the Bukkit API (the Minecraft server is the host): the plug-ins and their event handlers.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager
{
    /** Null when no plug-in by that name is loaded. */
    Plugin getPlugin(String name);

    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);

    void disablePlugin(Plugin plugin);
}
