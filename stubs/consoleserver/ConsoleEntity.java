// Stand-in for an entity of the Minecraft server (the host): a vehicle, or a player.
package consoleserver;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class ConsoleEntity implements Entity
{
    private final EntityType type;
    private Location location;
    private ConsoleEntity vehicle = null;
    private ConsoleEntity passenger = null;

    public ConsoleEntity(final EntityType type, final Location location)
    {
        this.type = type;
        this.location = copy(location);
    }

    @Override
    public EntityType getType()
    {
        return this.type;
    }

    @Override
    public Location getLocation()
    {
        return copy(this.location);
    }

    @Override
    public World getWorld()
    {
        return this.location.getWorld();
    }

    @Override
    public boolean teleport(final Location to)
    {
        // Always gives true and leaves a riding entity on its vehicle, while Bukkit dismounts it
        // before the teleport.
        this.location = copy(to);
        return true;
    }

    @Override
    public boolean isInsideVehicle()
    {
        return this.vehicle != null;
    }

    @Override
    public Entity getVehicle()
    {
        return this.vehicle;
    }

    @Override
    public boolean setPassenger(final Entity passenger)
    {
        this.passenger = (ConsoleEntity) passenger;
        this.passenger.vehicle = this;
        return true;
    }

    @Override
    public boolean eject()
    {
        if ( this.passenger == null )
        {
            return false;
        }
        this.passenger.vehicle = null;
        this.passenger = null;
        return true;
    }

    private static Location copy(final Location l)
    {
        return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
    }
}
