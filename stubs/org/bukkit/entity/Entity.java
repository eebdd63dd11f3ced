// Stand-in for the Bukkit API (the Minecraft server is the host): an entity in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity
{
    EntityType getType();

    /** A copy: changing it moves nothing. */
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean isInsideVehicle();

    Entity getVehicle();

    boolean setPassenger(Entity passenger);

    boolean eject();
}
