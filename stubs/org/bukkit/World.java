// Stand-in for the Bukkit API (the Minecraft server is the host): a world.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World
{
    String getName();

    List<Player> getPlayers();

    Location getSpawnLocation();

    Block getBlockAt(Location location);

    Chunk getChunkAt(Location location);
}
