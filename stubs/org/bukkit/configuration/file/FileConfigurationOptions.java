// Stand-in for the Bukkit API (the Minecraft server is the host): how a configuration file is saved.
package org.bukkit.configuration.file;

public class FileConfigurationOptions
{
    private boolean copyDefaults = false;

    /** When true, saving writes the default values of the keys the file lacks. */
    public FileConfigurationOptions copyDefaults(final boolean value)
    {
        this.copyDefaults = value;
        return this;
    }

    public boolean copyDefaults()
    {
        return this.copyDefaults;
    }
}
