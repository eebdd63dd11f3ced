// Stand-in for the Bukkit API (the Minecraft server is the host): a section of a configuration.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection
{
    /** The keys of this section; deep keys are not listed by this stand-in. */
    Set<String> getKeys(boolean deep);
}
