/*
 * Teleports the sending player to a world spawn chosen through the Multiverse-Core plugin,
 * starting from the world name given as the first argument. The named world's respawn world is
 * looked up, and that world's spawn location is the target. Its chunk is loaded first, and a rider
 * on a horse or pig keeps the mount.
 */
package org.gardedex.economywarp;

import com.onarandombox.MultiverseCore.MultiverseCore;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Spawn command
 */
public class DoSpawnCommand extends AbstractCommand
{
    private Player player;
    private String world;

    protected DoSpawnCommand(final CommandSender _sender,
            final String[] _args, final boolean async) throws Exception
    {
        super(_sender, _args, async);
        // Repeats what run sets, so the fields hold the sender and first argument once
        // construction ends.
        this.player = (Player)this.sender;
        this.world = _args[0];
    }


    /**
     * Run command
     */
    @Override
    public void run()
    {
        // run() can start inside super(), before the constructor sets the fields, so it reads
        // them from the sender and arguments that super() has already stored.
        this.player = (Player)this.sender;
        this.world = this.args[0];
        try
        {
            spawn();
        }
        catch ( InterruptedException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Warp to a spawn point.
     *
     * @throws InterruptedException
     */
    private void spawn() throws InterruptedException
    {
        MultiverseCore core = (MultiverseCore) EconomyWarp.server.getPluginManager()
                .getPlugin("Multiverse-Core");
        // Two lookups: the first finds the named world only to read its respawn world name, the
        // second finds that world, whose spawn location is used.
        MultiverseWorld mvWorld = core.getMVWorldManager().getMVWorld(
                core.getMVWorldManager().getMVWorld(this.world)
                        .getRespawnToWorld());
        Location l = mvWorld.getSpawnLocation();

        // Chunk loading
        Chunk c = l.getChunk();
        boolean chunkIsLoaded = c.load();
        // load reports whether the chunk is ready; until it is, isLoaded is polled.
        while ( !chunkIsLoaded )
        {
            chunkIsLoaded = c.isLoaded();
        }

        if ( this.player.isInsideVehicle() )
        {
            // Horses and pigs are dismounted, both are moved, and the player is remounted; other
            // vehicles are left behind.
            if ( this.player.getVehicle().getType().getName()
                    .equalsIgnoreCase("EntityHorse")
                    || this.player.getVehicle().getType().getName()
                            .equalsIgnoreCase("Pig") )
            {
                Entity v = this.player.getVehicle();
                v.eject();
                v.teleport(l);
                this.player.teleport(l);
                v.setPassenger(this.player);
            }
            else
            {
                this.player.getVehicle().eject();
                this.player.teleport(l);
            }
        }
        else
            this.player.teleport(l);
    }
}
