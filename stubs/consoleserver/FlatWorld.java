// Stand-in for a Minecraft world (the server is the host): STONE below Y 64, AIR from Y 64 up,
// unless a block was set there; always loaded.
package consoleserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class FlatWorld implements World
{
    private static final Chunk LOADED = new Chunk()
    {
        @Override
        public boolean load()
        {
            return true;
        }

        @Override
        public boolean isLoaded()
        {
            return true;
        }
    };

    private final ConsoleServer server;
    private final String name;
    private final Map<String, Material> blocks = new HashMap<String, Material>();

    public FlatWorld(final ConsoleServer server, final String name)
    {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public List<Player> getPlayers()
    {
        List<Player> players = new ArrayList<Player>();
        for ( Player player : this.server.getOnlinePlayers() )
        {
            if ( player.getWorld() == this )
            {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public Location getSpawnLocation()
    {
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public Block getBlockAt(final Location location)
    {
        Material set = this.blocks.get(key(location.getX(), location.getY(), location.getZ()));
        // The type is read once, so the block does not follow a later setBlock, unlike Bukkit's
        // Block, whose getType reads the world on each call.
        Material type = set != null ? set : location.getY() < 64 ? Material.STONE : Material.AIR;
        return () -> type;
    }

    @Override
    public Chunk getChunkAt(final Location location)
    {
        // One shared, always loaded chunk for every location, where Bukkit gives the chunk that
        // holds the location.
        return LOADED;
    }

    public void setBlock(final double x, final double y, final double z, final Material type)
    {
        this.blocks.put(key(x, y, z), type);
    }

    private static String key(final double x, final double y, final double z)
    {
        return (int) Math.floor(x) + "," + (int) Math.floor(y) + "," + (int) Math.floor(z);
    }
}
