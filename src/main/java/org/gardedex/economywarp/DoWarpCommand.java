/*
 * Teleports a target player (first argument) to a saved warp found by owner (second) and name
 * (third), and charges the sender. The lookup matches the owner's accepted warps or those owned by
 * 'all', plus a world group when groups are on, taken from the sender's world or, for the console,
 * from the target's world. The warp named home costs settings.homeCost and every other warp
 * settings.warpCost. Unless exempt, the sender pays only after the teleport, and the target is
 * told when someone else sent them.
 */
package org.gardedex.economywarp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lib.PatPeter.SQLibrary.Database;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Warp command
 */
public class DoWarpCommand extends AbstractCommand
{
    /**
     * Name of the player who is moved; the sender is the one who pays.
     */
    private String target = null;
    private String owner = null;
    private String name = null;
    /**
     * Must be assigned before run executes; it supplies the connection for the lookup.
     */
    public Database sql = null;

    protected DoWarpCommand(final CommandSender _sender,
            final String[] _args, final boolean async) throws Exception
    {
        super(_sender, _args, async);
        this.target = _args[0];
        this.owner = _args[1];
        this.name = _args[2];
    }

    /**
     * Run command
     */
    @Override
    public void run()
    {
        warp();
    }

    /**
     * Warp the player to a saved location
     */
    private void warp()
    {
        if ( !this.sql.isOpen() )
        {
            this.sql.open();
        }
        try
        {
            ResultSet rs = null;
            String worldGroup = null;
            if ( !EconomyWarp.useWorldGroups )
            {
                PreparedStatement ps = this.sql.prepare("SELECT * FROM "
                        + EconomyWarp.config.getString("database.prefix")
                        + "Warps WHERE name = ? AND (owner = ? OR owner = 'all') and accepted = 1");
                ps.setString(1, this.name);
                ps.setString(2, this.owner);
                rs = ps.executeQuery();
            }
            else
            {
                // A console sender has no location, so the target's world decides the group.
                if ( this.sender instanceof Player )
                    worldGroup = EconomyWarp.getWorldGroup(
                            ((Player)this.sender).getLocation().getWorld().getName());
                else
                    worldGroup = EconomyWarp.getWorldGroup(
                            EconomyWarp.server.getPlayer(this.target).getLocation().getWorld().getName());
                PreparedStatement ps = this.sql.prepare("SELECT * FROM "
                        + EconomyWarp.config.getString("database.prefix")
                        + "Warps WHERE name = ? AND (owner = ? OR owner = 'all') and accepted = 1 AND WorldGroup = ?");
                ps.setString(1, this.name);
                ps.setString(2, this.owner);
                ps.setString(3, worldGroup);
                rs = ps.executeQuery();
            }
            // Only the first matching row is read.
            if ( rs.next() )
            {
                // Set target location
                Location l = new Location(EconomyWarp.server.getWorld(rs.getString("world")),
                        rs.getDouble("x"), rs.getDouble("y"), rs.getDouble("z"),
                        rs.getFloat("yaw"), rs.getFloat("pitch"));
                // A sender that is not a Player, the console, has no balance and is cost exempt.
                boolean costExempt = !(this.sender instanceof Player) || EconomyWarp.permission.has(
                        (Player)this.sender, "economywarp.warp.costexempt");
                double charge = 0;
                // Determine if home or warp and set charge
                if ( this.name.equalsIgnoreCase("home") )
                {
                    charge = EconomyWarp.config.getDouble("settings.homeCost");
                }
                else
                {
                    charge = EconomyWarp.config.getDouble("settings.warpCost");
                }
                // Affordable means a balance at least equal to the charge: with warpCost 100, a
                // balance of 100 passes and 99.5 is refused. Exempt senders skip the balance check
                // entirely.
                if ( costExempt || !(EconomyWarp.economy.getBalance(((Player)this.sender).getName()) < charge) )
                {
                    // Chunk loading
                    Chunk c = l.getChunk();
                    // load reports whether the chunk is ready; until it is, isLoaded is polled.
                    boolean chunkIsLoaded = c.load();
                    while ( !chunkIsLoaded )
                    {
                        chunkIsLoaded = c.isLoaded();
                    }

                    // Actually teleport the player to the warp point
                    Player p = EconomyWarp.server.getPlayer(this.target);
                    if ( p.isInsideVehicle() )
                    {
                        // Horses and pigs are dismounted, both are moved, and the player is
                        // remounted so the ride continues; other vehicles stay behind.
                        if ( p
                                .getVehicle()
                                .getType()
                                .getName()
                                .equalsIgnoreCase(
                                        "EntityHorse")
                                || p
                                        .getVehicle()
                                        .getType()
                                        .getName()
                                        .equalsIgnoreCase(
                                                "Pig") )
                        {
                            Entity v = p.getVehicle();
                            v.eject();
                            v.teleport(l);
                            p.teleport(l);
                            v.setPassenger(p);
                        }
                        else
                        {
                            p.getVehicle().eject();
                            p.teleport(l);
                        }
                    }
                    else
                    {
                        p.teleport(l);
                    }
                    // Withdrawal follows the teleport and is reached only after the balance check
                    // passed; for exempt senders charge is set to 0 so the message reports nothing
                    // charged.
                    if ( !costExempt )
                    {
                        EconomyWarp.economy.withdrawPlayer(
                                ((Player)this.sender).getName(), charge);
                    }
                    else
                    {
                        charge = 0;
                    }
                    this.sender.sendMessage(ChatColor.GREEN + "Warp successful! (Charged: " +
                            ChatColor.YELLOW + charge + ChatColor.GREEN + ")");
                    // Names are compared ignoring case, so a player warping themselves gets only
                    // the success message.
                    if ( !this.sender.getName().equalsIgnoreCase(this.target) )
                    {
                        p.sendMessage(ChatColor.RED + "You have been warped by "
                                + this.sender.getName() + "!");
                    }
                }
                else
                {
                    this.sender.sendMessage(ChatColor.YELLOW + "You can't afford that!");
                }
            }
            else
            {
                this.sender.sendMessage(ChatColor.YELLOW
                        + "No warp by that name exists for \"" + this.owner
                        + "\".");
            }
            // Closing the statement closes its result set too.
            rs.getStatement().close();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
}
