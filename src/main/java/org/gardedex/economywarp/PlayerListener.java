/*
 * Keeps EconomyWarp.lastLocation, the map DoBackCommand reads, up to date from player events. A
 * death stores where the player died and a teleport stores where it started, unless its cause is
 * UNKNOWN; quitting or being kicked removes the entry, and with world groups on, so does moving to
 * a world in another group.
 */
package org.gardedex.economywarp;

import java.util.ConcurrentModificationException;

import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerListener implements Listener
{

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDeath( final PlayerDeathEvent e )
    {
        EconomyWarp.lastLocation.put(e.getEntity(),
                e.getEntity().getLocation());
    }

    /**
     * LOWEST runs before other handlers of this event, so the start point is recorded first.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerTeleport( final PlayerTeleportEvent e )
    {
        Player p = e.getPlayer();
        if ( !e.getCause().name().equalsIgnoreCase("UNKNOWN") )
        {
            try
            {
                EconomyWarp.lastLocation.put(p, e.getFrom());
            }
            catch ( ConcurrentModificationException cme )
            {
                Log.warn("Concurrent modification occurred!");
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit( final PlayerQuitEvent e )
    {
        // MONITOR handlers run after all others for the event.
        EconomyWarp.lastLocation.remove(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick( final PlayerKickEvent e )
    {
        EconomyWarp.lastLocation.remove(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerChangedWorld( final PlayerChangedWorldEvent e )
    {
        // Example: moving between two worlds of one group keeps the back point, while moving to a
        // world in a different group drops it.
        if ( EconomyWarp.useWorldGroups )
            if ( EconomyWarp.lastLocation.containsKey(e.getPlayer())
                    && !EconomyWarp.getWorldGroup(e.getFrom().getName()).equalsIgnoreCase(
                            EconomyWarp.getWorldGroup(e.getPlayer().getLocation().getWorld().getName())) )
                EconomyWarp.lastLocation.remove(e.getPlayer());
    }
}
