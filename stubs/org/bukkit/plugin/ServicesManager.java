// Stand-in for the Bukkit API (the Minecraft server is the host): the services plug-ins provide to each other.
package org.bukkit.plugin;

public interface ServicesManager
{
    /** Null when nothing provides the service. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
