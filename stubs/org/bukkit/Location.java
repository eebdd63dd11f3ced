// Stand-in for the Bukkit API (the Minecraft server is the host): a place in a world.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Equality here is identity, while Bukkit's Location compares world, coordinates, yaw and pitch in
 * equals.
 */
public class Location
{
    private final World world;
    private double x;
    private double y;
    private double z;
    private final float yaw;
    private final float pitch;

    public Location(final World world, final double x, final double y, final double z)
    {
        this(world, x, y, z, 0, 0);
    }

    public Location(final World world, final double x, final double y, final double z,
            final float yaw, final float pitch)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld()
    {
        return this.world;
    }

    public Block getBlock()
    {
        return this.world.getBlockAt(this);
    }

    public Chunk getChunk()
    {
        return this.world.getChunkAt(this);
    }

    public double getX()
    {
        return this.x;
    }

    public double getY()
    {
        return this.y;
    }

    public double getZ()
    {
        return this.z;
    }

    public float getYaw()
    {
        return this.yaw;
    }

    public float getPitch()
    {
        return this.pitch;
    }

    public void setX(final double x)
    {
        this.x = x;
    }

    public void setY(final double y)
    {
        this.y = y;
    }

    public void setZ(final double z)
    {
        this.z = z;
    }
}
