// Stand-in for the server's bundled jline log: warnings go to standard error.
package org.bukkit.craftbukkit.libs.jline.internal;

public final class Log
{
    private Log()
    {
    }

    public static void warn(final Object... messages)
    {
        StringBuilder line = new StringBuilder("[WARN]");
        for ( Object message : messages )
        {
            line.append(' ').append(message);
        }
        System.err.println(line);
    }
}
