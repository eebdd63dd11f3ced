// Stand-in for the Bukkit API (the Minecraft server is the host): one handler method of a listener.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener
{
    private final Listener listener;
    private final Method method;
    private final EventPriority priority;
    private final Plugin plugin;

    public RegisteredListener(final Listener listener, final Method method,
            final EventPriority priority, final Plugin plugin)
    {
        this.listener = listener;
        this.method = method;
        this.priority = priority;
        this.plugin = plugin;
    }

    public EventPriority getPriority()
    {
        return this.priority;
    }

    public Plugin getPlugin()
    {
        return this.plugin;
    }

    /**
     * Unlike Bukkit's, this skips no cancelled events and throws reflection errors, not
     * EventException.
     */
    public void callEvent(final Event event) throws ReflectiveOperationException
    {
        this.method.invoke(this.listener, event);
    }
}
