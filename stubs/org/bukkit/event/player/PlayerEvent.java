// Stand-in for the Bukkit API (the Minecraft server is the host): an event about a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event
{
    protected Player player;

    public PlayerEvent(final Player who)
    {
        this.player = who;
    }

    public final Player getPlayer()
    {
        return this.player;
    }
}
