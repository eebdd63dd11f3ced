/*
 * Returns the sending player to the location stored for them in EconomyWarp.lastLocation, which
 * PlayerListener fills on death and on teleports. The target chunk is loaded before the teleport,
 * and a player on a horse or pig is moved together with the mount. Because this teleport is itself
 * recorded by the listener, running back twice swaps the player between the two spots.
 */
package org.gardedex.economywarp;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Back command
 */
public class DoBackCommand extends AbstractCommand
{
    public DoBackCommand(final CommandSender _sender, final String[] _args,
            final boolean async) throws Exception
    {
        super(_sender, _args, async);
    }

    /**
     * Run command
     */
    @Override
    public void run()
    {
        back();
    }

    /**
     * Teleport a player back to their last location
     */
    private void back()
    {
        // The sender must be a Player; without a stored entry, only a message is sent.
        if ( EconomyWarp.lastLocation.containsKey((Player)this.sender) )
        {
            Player player = (Player) this.sender;
            Location l = EconomyWarp.lastLocation.get(player);

            Chunk c = l.getChunk();
            boolean chunkIsLoaded = c.load();
            while ( !chunkIsLoaded )
            {
                chunkIsLoaded = c.isLoaded();
            }

            if ( player.isInsideVehicle() )
            {
                // Horses and pigs are dismounted, both are moved, then the player is remounted so
                // the ride continues; any other vehicle is left where it was.
                if ( player.getVehicle().getType().getName().equalsIgnoreCase("EntityHorse")
                        || player.getVehicle().getType().getName().equalsIgnoreCase("Pig") )
                {
                    Entity v = player.getVehicle();
                    v.eject();
                    v.teleport(l);
                    player.teleport(l);
                    v.setPassenger(player);
                }
                else
                {
                    player.getVehicle().eject();
                    player.teleport(l);
                }
            }
            else
            {
                player.teleport(l);
            }
        }
        else
        {
            this.sender.sendMessage(ChatColor.YELLOW +
                    "There is nowhere for you to return to.");
        }
    }
}
