package org.gardedex.economywarp;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Represents an abstract command which can make sure the command is run asynchronously
 */
public abstract class AbstractCommand implements Runnable
{
    /** The sender */
    protected CommandSender sender;
    /** The scheduler for this command */
    private final BukkitScheduler scheduler;
    /** Command arguments */
    protected final String[] args;

    /**
     * Constructor which also schedules the command if necessary
     *
     * @param sender
     *            The sender of the command
     * @param args
     *            The arguments of the command
     * @param async
     *            Whether this command should run asynchronously
     * @throws Exception
     *             If the command could not be scheduled
     */
    protected AbstractCommand(final CommandSender sender, final String[] args,
            final boolean async) throws Exception
    {
        this.sender = sender;
        this.scheduler = EconomyWarp.server.getScheduler();
        this.args = args;

        // When async is false, run() executes right here, inside super(), before any subclass
        // constructor statement or field initializer has run.
        if ( async )
        {
            // Bukkit returns -1 when the task cannot be scheduled; the exception then reaches the
            // subclass constructor's caller.
            if ( this.scheduler.scheduleAsyncDelayedTask(EconomyWarp.plugin, this) == -1 )
            {
                throw new Exception("Failed to schedule the command");
            }
        }
        else
            run();
    }
}
