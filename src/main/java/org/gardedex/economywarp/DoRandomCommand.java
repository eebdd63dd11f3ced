package org.gardedex.economywarp;

import com.onarandombox.MultiverseCore.MultiverseCore;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;

import java.util.Date;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Random command
 */
public class DoRandomCommand extends AbstractCommand
{
    public DoRandomCommand(final CommandSender _sender,
            final boolean async) throws Exception
    {
        super(_sender, new String[]{}, async);
    }

    /**
     * Run command
     */
    @Override
    public void run()
    {
        random();
    }

    /**
     * Calculate location and warp player to a random location.
     *
     * The random location is chosen around either the world's spawn point or the
     * player's location, depending on configuration. Each candidate column is
     * scanned from the top down for the highest solid block, and the candidate is
     * used only if that block is safe.
     */
    public void random()
    {
        // Pick the starting point and the random range
        Player player = (Player) this.sender;
        Location start = null;
        // With randomFromPlayer false, the centre is the spawn of the Multiverse world that the
        // player's current world respawns to.
        if ( EconomyWarp.config.getBoolean("settings.randomFromPlayer") )
        {
            start = player.getLocation();
        }
        else
        {
            MultiverseCore core = (MultiverseCore) EconomyWarp.server
                    .getPluginManager().getPlugin("Multiverse-Core");
            MultiverseWorld mvWorld = core.getMVWorldManager().getMVWorld(
                    core.getMVWorldManager().getMVWorld(
                            player.getLocation().getWorld().getName())
                            .getRespawnToWorld());
            start = mvWorld.getSpawnLocation();
        }
        boolean safe = false;
        Random r = new Random(new Date().getTime());
        // nextInt needs bound > 0, so randomMaxDistance must exceed randomMinDistance. Each offset
        // is min to max-1 with a random sign: max 1000 and min 100 give offsets from 100 to 999,
        // and from -999 to -100.
        int min = EconomyWarp.config.getInt("settings.randomMinDistance");
        int bound = EconomyWarp.config.getInt("settings.randomMaxDistance") - min;

        // Calculate a random location
        Location l = new Location(start.getWorld(), start.getX(),
                start.getY(), start.getZ());
        // Draws new columns until one passes the check below.
        while ( !safe )
        {
            int y = 255;
            boolean plusX = r.nextBoolean();
            boolean plusZ = r.nextBoolean();
            int x = min + r.nextInt(bound);
            int z = min + r.nextInt(bound);
            if ( !plusX )
                x = x * -1;
            if ( !plusZ )
                z = z * -1;
            l.setX(start.getX() + x);
            l.setZ(start.getZ() + z);
            // Post-decrement: once the scan loop exits, the block last read is at y + 1.
            l.setY(y--);
            Block block = l.getBlock();
            Material material = block.getType();

            // Get the top safe location
            while ( EconomyWarp.canIgnore(material) && y >= 0 )
            {
                l.setY(y--);
                block = l.getBlock();
                material = block.getType();
            }
            if ( y >= 0 && EconomyWarp.isSafe(material) )
            {
                safe = true;
                // y + 2 is one block above the block that stopped the scan: a stop at Y 64 leaves
                // y at 63 and places the player at 65.
                l.setY(y + 2);
                // Flooring and then adding 0.5 centres the player on the block column.
                l.setX(Math.floor(l.getX()) + 0.5);
                l.setZ(Math.floor(l.getZ()) + 0.5);
            }
        }

        // Load the chunk and wait for it to finish loading
        Chunk c = l.getChunk();
        boolean chunkIsLoaded = c.load();
        while ( !chunkIsLoaded )
        {
            chunkIsLoaded = c.isLoaded();
        }

        // Actually teleport the player to the safe location
        if ( player.isInsideVehicle() )
        {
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
            player.teleport(l);
    }
}
