// Stand-in for the Bukkit API (the Minecraft server is the host): the provider of a service.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T>
{
    private final T provider;

    public RegisteredServiceProvider(final T provider)
    {
        this.provider = provider;
    }

    public T getProvider()
    {
        return this.provider;
    }
}
