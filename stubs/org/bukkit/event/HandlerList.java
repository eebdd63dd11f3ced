// Stand-in for the Bukkit API (the Minecraft server is the host): the handlers of one event type.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList
{
    private final List<RegisteredListener> handlers = new ArrayList<RegisteredListener>();

    public void register(final RegisteredListener listener)
    {
        this.handlers.add(listener);
        this.handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
    }

    public void unregister(final Plugin plugin)
    {
        this.handlers.removeIf(h -> h.getPlugin() == plugin);
    }

    /** LOWEST first, MONITOR last. */
    public RegisteredListener[] getRegisteredListeners()
    {
        return this.handlers.toArray(new RegisteredListener[0]);
    }
}
