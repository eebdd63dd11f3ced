// Stand-in for a player on the Minecraft server (the host): messages and moves are printed.
package consoleserver;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class ConsolePlayer extends ConsoleEntity implements Player
{
    private final ConsoleServer server;
    private final String name;

    public ConsolePlayer(final ConsoleServer server, final String name, final Location location)
    {
        // The type passed up is null, so getType gives null for a player here, where Bukkit gives
        // EntityType.PLAYER.
        super(null, location);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public void sendMessage(final String message)
    {
        this.server.print(this.name + ": " + message);
    }

    /** Fires PlayerTeleportEvent before the move, and PlayerChangedWorldEvent after one into another world. */
    @Override
    public boolean teleport(final Location to)
    {
        Location from = getLocation();
        // The event's outcome is not read, so a listener cannot cancel or redirect the move, as it
        // can on Bukkit.
        this.server.callEvent(new PlayerTeleportEvent(this, from, to, TeleportCause.PLUGIN));
        super.teleport(to);
        this.server.print(this.name + " teleported to " + to.getWorld().getName() + " " + to.getX()
                + ", " + to.getY() + ", " + to.getZ());
        if ( from.getWorld() != to.getWorld() )
        {
            this.server.callEvent(new PlayerChangedWorldEvent(this, from.getWorld()));
        }
        return true;
    }
}
