// Stand-in for the Bukkit API (the Minecraft server is the host): a class holding event handlers.
package org.bukkit.event;

public interface Listener
{
}
