// Stand-in for the Bukkit API (the Minecraft server is the host): an event that listeners handle.
package org.bukkit.event;

public abstract class Event
{
    public abstract HandlerList getHandlers();
}
