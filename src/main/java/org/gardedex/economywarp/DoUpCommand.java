/*
 * Implements the up and top teleports, chosen by the first argument; any other value does nothing.
 * up climbs from just above the player's feet through passable blocks to the first ceiling, then
 * looks higher for a safe block with enough passable space above it. top scans the player's column
 * from height 255 downward for the first block that cannot be ignored and places the player on it
 * if it is safe. Both rely on EconomyWarp.canIgnore and isSafe, centre the player in the block and
 * carry a horse or pig along.
 */
package org.gardedex.economywarp;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Up command
 */
public class DoUpCommand extends AbstractCommand
{
    public DoUpCommand(final CommandSender _sender, final String[] _args,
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
        if ( this.args[0].equalsIgnoreCase("up") )
        {
            up();
        }
        else if ( this.args[0].equalsIgnoreCase("top") )
        {
            top();
        }
    }

    /**
     * Warp to a platform above the air a player is standing in and teleport the player to it.
     */
    private void up()
    {
        Player player = (Player) this.sender;
        Location l = player.getLocation();
        // Checking starts one block above the feet: at y 64.3 the first block checked is 65, and y
        // is left one past each block checked.
        int y = (int) Math.floor(l.getY()) + 1;
        l.setY(y++);
        Block block = l.getBlock();
        Material material = block.getType();

        // Passes through open space up to the first block canIgnore rejects, the ceiling, or up to
        // height 256.
        while ( EconomyWarp.canIgnore(material) && y < 256 )
        {
            l.setY(y++);
            block = l.getBlock();
            material = block.getType();
        }
        int airCount = 0;
        Material lastMaterial = block.getType();
        // A mounted player needs a third free block for the vehicle.
        int airNeeded = 2;
        if ( player.isInsideVehicle() )
        {
            airNeeded = 3;
        }

        while ( airCount < airNeeded && y < 256 )
        {
            l.setY(y++);
            block = l.getBlock();
            material = block.getType();

            // A free block counts only while the last solid block below it is safe; any other
            // solid block becomes the new floor and resets the count. Example: a safe block at 70
            // with passable blocks at 71 and 72 ends the loop with y at 73.
            if ( EconomyWarp.isSafe(lastMaterial) && EconomyWarp.canIgnore(material) )
            {
                airCount++;
            }
            else
            {
                lastMaterial = block.getType();
                airCount = 0;
            }
        }
        if ( airCount == airNeeded )
        { // y is one past the last block checked, so step back down to the lowest free block
            if ( player.isInsideVehicle() )
            {
                // Continuing the example without a vehicle, 73 - 2 puts the feet at 71, on top of
                // the block at 70.
                l.setY(y - 3);
            }
            else
            {
                l.setY(y - 2);
            }
            l.setX(Math.floor(l.getX()) + 0.5);
            l.setZ(Math.floor(l.getZ()) + 0.5);
            if ( player.isInsideVehicle() )
            {
                if ( player.getVehicle().getType().getName()
                        .equalsIgnoreCase("EntityHorse")
                        || player.getVehicle().getType().getName()
                                .equalsIgnoreCase("Pig") )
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
            this.sender.sendMessage(ChatColor.YELLOW + "No safe location found!");
    }

    /**
     * Find the highest non-air, safe block and teleport the player 1 block above it.
     */
    private void top()
    {
        Player player = (Player) this.sender;
        Location l = player.getLocation();
        int y = 255;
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
        // After the loop y is one below the block found, so y + 2 is the block above it: a top
        // block at 70 leaves y at 69 and puts the feet at 71. y below 0 means the scan ran past
        // the bottom without stopping.
        if ( y >= 0 )
        {
            if ( EconomyWarp.isSafe(material) )
            {
                l.setY(y + 2);
                l.setX(Math.floor(l.getX()) + 0.5);
                l.setZ(Math.floor(l.getZ()) + 0.5);

                if ( player.isInsideVehicle() )
                {
                    if ( player.getVehicle().getType().getName()
                            .equalsIgnoreCase("EntityHorse")
                            || player.getVehicle().getType().getName()
                                    .equalsIgnoreCase("Pig") )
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
            else
                this.sender.sendMessage(ChatColor.YELLOW + "Top block is not safe!");
        }
        else
            this.sender.sendMessage(ChatColor.YELLOW + "No solid blocks found above or below you. Are you flying over the void?");
    }
}
