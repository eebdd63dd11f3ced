// Stand-in for the Bukkit API (the Minecraft server is the host): a command that plugin.yml names.
package org.bukkit.command;

public abstract class Command
{
    private final String name;

    protected Command(final String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
