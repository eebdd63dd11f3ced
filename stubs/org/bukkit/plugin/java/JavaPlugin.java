// Stand-in for the Bukkit API (the Minecraft server is the host): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
    /** What the host hands to the plug-in it is creating; read by the constructor. */
    private static Server loadingServer;
    private static PluginDescriptionFile loadingDescription;
    private static File loadingDataFolder;

    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Logger logger;
    private FileConfiguration config = null;

    public JavaPlugin()
    {
        this.server = loadingServer;
        this.description = loadingDescription;
        this.dataFolder = loadingDataFolder;
        this.logger = Logger.getLogger(this.description == null ? getClass().getSimpleName()
                : this.description.getName());
    }

    /**
     * Host side: creates the main class that the description names, with its server and data
     * folder, as a server's plug-in loader does.
     */
    public static synchronized JavaPlugin load(final Server server,
            final PluginDescriptionFile description, final File dataFolder)
            throws ReflectiveOperationException
    {
        loadingServer = server;
        loadingDescription = description;
        loadingDataFolder = dataFolder;
        try
        {
            return (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor()
                    .newInstance();
        }
        finally
        {
            loadingServer = null;
            loadingDescription = null;
            loadingDataFolder = null;
        }
    }

    public Server getServer()
    {
        return this.server;
    }

    public Logger getLogger()
    {
        return this.logger;
    }

    public PluginDescriptionFile getDescription()
    {
        return this.description;
    }

    public File getDataFolder()
    {
        return this.dataFolder;
    }

    public FileConfiguration getConfig()
    {
        if ( this.config == null )
        {
            reloadConfig();
        }
        return this.config;
    }

    /** Reads config.yml from the data folder into a new configuration, the jar's as defaults. */
    public void reloadConfig()
    {
        try
        {
            this.config = new YamlConfiguration(new File(this.dataFolder, "config.yml"),
                    getClass().getResourceAsStream("/config.yml"));
        }
        catch ( IOException e )
        {
            this.logger.severe("Cannot load config.yml: " + e);
        }
    }

    public void saveConfig()
    {
        try
        {
            ((YamlConfiguration) getConfig()).save(new File(this.dataFolder, "config.yml"));
        }
        catch ( IOException e )
        {
            this.logger.severe("Cannot save config.yml: " + e);
        }
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig()
    {
        File file = new File(this.dataFolder, "config.yml");
        if ( !file.exists() )
        {
            try
            {
                this.dataFolder.mkdirs();
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            }
            catch ( IOException e )
            {
                this.logger.severe("Cannot save config.yml: " + e);
            }
        }
    }

    public boolean onCommand(final CommandSender sender, final Command command,
            final String label, final String[] args)
    {
        return false;
    }

    @Override
    public void onEnable()
    {
    }

    @Override
    public void onDisable()
    {
    }
}
