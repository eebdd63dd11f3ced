// Stand-in for the Bukkit API (the Minecraft server is the host): a block of a world.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block
{
    Material getType();
}
