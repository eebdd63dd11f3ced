// Stand-in for the Bukkit API (the Minecraft server is the host): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
    private final Map<String, Object> map;

    public PluginDescriptionFile(final InputStream stream)
    {
        this.map = new Yaml().load(stream);
    }

    public String getName()
    {
        return String.valueOf(this.map.get("name"));
    }

    public String getVersion()
    {
        return String.valueOf(this.map.get("version"));
    }

    public String getMain()
    {
        return String.valueOf(this.map.get("main"));
    }

    /** Each command's name and its settings, such as aliases. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands()
    {
        return (Map<String, Map<String, Object>>) this.map.get("commands");
    }
}
