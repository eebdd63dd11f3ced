// Stand-in for the Bukkit API (the Minecraft server is the host): a player is about to be moved.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this event cannot be cancelled or redirected, and knows only two teleport
 * causes.
 */
public class PlayerTeleportEvent extends PlayerEvent
{
    private static final HandlerList handlers = new HandlerList();
    private final Location from;
    private final Location to;
    private final TeleportCause cause;

    public PlayerTeleportEvent(final Player player, final Location from, final Location to,
            final TeleportCause cause)
    {
        super(player);
        this.from = from;
        this.to = to;
        this.cause = cause;
    }

    public Location getFrom()
    {
        return this.from;
    }

    public Location getTo()
    {
        return this.to;
    }

    public TeleportCause getCause()
    {
        return this.cause;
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

    public enum TeleportCause
    {
        PLUGIN, UNKNOWN
    }
}
