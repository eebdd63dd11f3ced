// Stand-in for Multiverse-Core: a world that Multiverse manages.
package com.onarandombox.MultiverseCore.api;

import org.bukkit.Location;
import org.bukkit.World;

public interface MultiverseWorld
{
    /** The world its players respawn in. */
    World getRespawnToWorld();

    Location getSpawnLocation();
}
