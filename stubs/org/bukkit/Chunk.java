// Stand-in for the Bukkit API (the Minecraft server is the host): a chunk of a world.
package org.bukkit;

public interface Chunk
{
    boolean load();

    boolean isLoaded();
}
