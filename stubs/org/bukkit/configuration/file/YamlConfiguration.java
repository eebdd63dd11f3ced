// Stand-in for the Bukkit API (the Minecraft server is the host): a configuration kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
    /**
     * Reads the file, where there is one, with the defaults from the stream.
     */
    public YamlConfiguration(final File file, final InputStream defaults) throws IOException
    {
        // Bukkit's YamlConfiguration is filled by load and setDefaults after it is made; this stub
        // reads both in its constructor instead.
        this.defaults = read(defaults);
        if ( file.isFile() )
        {
            this.values = read(new FileInputStream(file));
        }
    }

    public void save(final File file) throws IOException
    {
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try ( Writer out = new FileWriter(file) )
        {
            new Yaml(style).dump(options().copyDefaults() ? merge(this.defaults, this.values)
                    : this.values, out);
        }
    }

    private static Map<String, Object> read(final InputStream in) throws IOException
    {
        if ( in == null )
        {
            return new LinkedHashMap<String, Object>();
        }
        try ( in )
        {
            Map<String, Object> map = new Yaml().load(in);
            return map == null ? new LinkedHashMap<String, Object>() : map;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(final Map<String, Object> defaults,
            final Map<String, Object> values)
    {
        Map<String, Object> merged = new LinkedHashMap<String, Object>(defaults);
        for ( Map.Entry<String, Object> entry : values.entrySet() )
        {
            Object under = merged.get(entry.getKey());
            merged.put(entry.getKey(), under instanceof Map && entry.getValue() instanceof Map
                    ? merge((Map<String, Object>) under, (Map<String, Object>) entry.getValue())
                    : entry.getValue());
        }
        return merged;
    }
}
