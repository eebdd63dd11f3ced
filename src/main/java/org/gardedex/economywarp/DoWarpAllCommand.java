/*
 * Teleports every online player to one saved warp found by owner name (first argument) and warp
 * name (second). The Warps table is queried through the sql field, matching the owner's accepted
 * warps and those owned by 'all', and also the sender's world group when world groups are on. The
 * warp's chunk is loaded once, then each player is moved, keeping a horse or pig as a mount, and
 * told who warped them. No cost is charged.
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
 * Warp.all command
 */
public class DoWarpAllCommand extends AbstractCommand
{
    /**
     * Owner name to match, taken from the first argument.
     */
    private String player = null;
    private String name = null;
    /**
     * Must be assigned by the caller before the command runs; run uses it to open the connection
     * and query.
     */
    public Database sql = null;

    protected DoWarpAllCommand(final CommandSender _sender,
            final String[] _args, final boolean async) throws Exception
    {
        super(_sender, _args, async);
        this.player = _args[0];
        this.name = _args[1];
    }

    @Override
    public void run()
    {
        warpAll();
    }

    private void warpAll()
    {
        // Opens the connection only when it is not already open.
        if ( !this.sql.isOpen() )
        {
            this.sql.open();
        }
        try
        {
            ResultSet rs = null;
            String worldGroup = null;
            // Without world groups any accepted warp of that owner, or universal one, matches. With them, only warps
            // in the sender's current world group match, so console senders are refused.
            if ( !EconomyWarp.useWorldGroups )
            {
                // Values go in through placeholders; only the prefix from the database.prefix
                // setting is joined into the text.
                PreparedStatement ps = this.sql.prepare("SELECT * FROM "
                                + EconomyWarp.config.getString("database.prefix")
                                + "Warps WHERE name = ? AND (owner = ? OR owner = 'all') AND accepted = 1");
                ps.setString(1, this.name);
                ps.setString(2, this.player);
                rs = ps.executeQuery();
            }
            else
            {
                if ( !(this.sender instanceof Player) )
                {
                    this.sender.sendMessage("World grouping enabled, must have player context. Cannot perform action from *CONSOLE*");
                    return;
                }
                worldGroup = EconomyWarp.getWorldGroup(
                        ((Player)this.sender).getLocation().getWorld().getName());
                PreparedStatement ps = this.sql.prepare("SELECT * FROM "
                        + EconomyWarp.config.getString("database.prefix")
                        + "Warps WHERE name = ? AND (owner = ? OR owner = 'all') AND accepted = 1 AND WorldGroup = ?");
                ps.setString(1, this.name);
                ps.setString(2, this.player);
                ps.setString(3, worldGroup);
                rs = ps.executeQuery();
            }

            // Only the first matching row is used; when an owner's warp and an 'all' warp share
            // the name, which comes first is up to the database.
            if ( rs.next() )
            {
                // Set target location
                Location l = new Location(EconomyWarp.server.getWorld(rs.getString("world")),
                    rs.getDouble("x"), rs.getDouble("y"), rs.getDouble("z"),
                    rs.getFloat("yaw"), rs.getFloat("pitch"));

                // Chunk loading
                Chunk c = l.getChunk();
                boolean chunkIsLoaded = c.load();
                while ( !chunkIsLoaded )
                {
                    chunkIsLoaded = c.isLoaded();
                }

                // Send all players to that location
                for ( Player p : EconomyWarp.server.getOnlinePlayers() )
                {
                    if ( p.isInsideVehicle() )
                    {
                        if ( p.getVehicle().getType().getName()
                                .equalsIgnoreCase("EntityHorse")
                                || p.getVehicle().getType().getName()
                                        .equalsIgnoreCase("Pig") )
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
                    // Each moved player gets this notice, the sender included.
                    p.sendMessage(ChatColor.RED + "You have been warped by "
                            + this.sender.getName() + "!");
                }
            }
            else
            {
                this.sender.sendMessage(ChatColor.YELLOW
                        + "No warp by that name exists for \"" + this.player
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
