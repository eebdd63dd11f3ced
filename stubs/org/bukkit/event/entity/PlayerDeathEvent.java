// Stand-in for the Bukkit API (the Minecraft server is the host): a player has died.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerDeathEvent extends Event
{
    private static final HandlerList handlers = new HandlerList();
    private final Player player;

    public PlayerDeathEvent(final Player player)
    {
        this.player = player;
    }

    public Player getEntity()
    {
        return this.player;
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlers;
    }

    public static HandlerList getHandlerList()
    {
        return handlers;
    }
}
