// Stand-in for Multiverse-Core: manages each of the server's worlds, each respawning to itself.
package com.onarandombox.MultiverseCore;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import com.onarandombox.MultiverseCore.api.MVWorldManager;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;

public class MultiverseCore extends JavaPlugin
{
    private final Server host;

    public MultiverseCore(final Server host)
    {
        this.host = host;
    }

    public MVWorldManager getMVWorldManager()
    {
        // Each call builds a new manager, and each lookup a new world wrapper, unlike
        // Multiverse-Core, which keeps one manager and one wrapper per loaded world.
        return new MVWorldManager()
        {
            @Override
            public MultiverseWorld getMVWorld(final String name)
            {
                return getMVWorld(MultiverseCore.this.host.getWorld(name));
            }

            @Override
            public MultiverseWorld getMVWorld(final World world)
            {
                return world == null ? null : new MultiverseWorld()
                {
                    @Override
                    public World getRespawnToWorld()
                    {
                        return world;
                    }

                    @Override
                    public Location getSpawnLocation()
                    {
                        return world.getSpawnLocation();
                    }
                };
            }
        };
    }
}
