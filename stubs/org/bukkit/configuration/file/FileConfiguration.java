// Stand-in for the Bukkit API (the Minecraft server is the host): a configuration read by dotted paths.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration
{
    /** The file's values, as nested maps. */
    protected Map<String, Object> values = new LinkedHashMap<String, Object>();
    /** Read for a key that the file lacks. */
    protected Map<String, Object> defaults = new LinkedHashMap<String, Object>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options()
    {
        return this.options;
    }

    /** The root section has no name. */
    public String getName()
    {
        return "";
    }

    public Object get(final String path)
    {
        Object value = find(this.values, path);
        return value != null ? value : find(this.defaults, path);
    }

    public String getString(final String path)
    {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(final String path)
    {
        return (int) getDouble(path);
    }

    /** A value that is not a number, text included, reads as the default's number, or 0. */
    public double getDouble(final String path)
    {
        Object value = get(path);
        // Text is not parsed here, so "5" reads as the default's number or 0, whereas Bukkit's
        // getDouble and getInt turn a numeric string such as "5" into 5.
        if ( !(value instanceof Number) )
        {
            value = find(this.defaults, path);
        }
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(final String path)
    {
        // Any value whose text is "true", ignoring case, gives true, a string included; Bukkit
        // reads only a Boolean and otherwise the default.
        return Boolean.parseBoolean(String.valueOf(get(path)));
    }

    public List<String> getStringList(final String path)
    {
        List<String> list = new ArrayList<String>();
        Object values = get(path);
        if ( values instanceof List )
        {
            for ( Object value : (List<?>) values )
            {
                list.add(String.valueOf(value));
            }
        }
        return list;
    }

    /** Null when the path holds no section. */
    public ConfigurationSection getConfigurationSection(final String path)
    {
        Object section = get(path);
        if ( !(section instanceof Map) )
        {
            return null;
        }
        Set<String> keys = new LinkedHashSet<String>();
        for ( Object key : ((Map<?, ?>) section).keySet() )
        {
            keys.add(String.valueOf(key));
        }
        return deep -> keys;
    }

    @SuppressWarnings("unchecked")
    public void set(final String path, final Object value)
    {
        String[] keys = path.split("\\.");
        Map<String, Object> section = this.values;
        for ( int i = 0; i < keys.length - 1; i++ )
        {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i],
                    k -> new LinkedHashMap<String, Object>());
        }
        // A null value is stored rather than removing the key as Bukkit's set does; get then falls
        // back to the default.
        section.put(keys[keys.length - 1], value);
    }

    private static Object find(final Map<String, Object> root, final String path)
    {
        Object value = root;
        for ( String key : path.split("\\.") )
        {
            if ( !(value instanceof Map) )
            {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }
}
