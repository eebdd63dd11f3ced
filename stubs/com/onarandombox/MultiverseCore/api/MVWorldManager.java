// Stand-in for Multiverse-Core: finds the worlds that Multiverse manages.
package com.onarandombox.MultiverseCore.api;

import org.bukkit.World;

public interface MVWorldManager
{
    /** Null for an unknown world. */
    MultiverseWorld getMVWorld(String name);

    MultiverseWorld getMVWorld(World world);
}
