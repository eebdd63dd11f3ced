// Stand-in for the Bukkit API (the Minecraft server is the host): the entity types a player can ride.
package org.bukkit.entity;

public enum EntityType
{
    BOAT("Boat"), PIG("Pig"), HORSE("EntityHorse");

    private final String name;

    EntityType(final String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
