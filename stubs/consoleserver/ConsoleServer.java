// Stand-in for the Minecraft server (the host): a console server that loads the plug-in that
// plugin.yml names, runs typed lines as the console's or a player's commands or as host actions,
// and prints every message a player or the console receives.
package consoleserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.onarandombox.MultiverseCore.MultiverseCore;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class ConsoleServer implements Server, BukkitScheduler, PluginManager, ServicesManager
{
    public final MemoryEconomy economy = new MemoryEconomy();
    public final MemoryPermission permission = new MemoryPermission();
    private final PrintStream out;
    /** What the line being run has printed so far. */
    private final List<String> printed = new ArrayList<String>();
    private final Map<String, FlatWorld> worlds = new LinkedHashMap<String, FlatWorld>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();
    private int taskCount = 0;
    private PluginDescriptionFile description;
    private JavaPlugin plugin;
    private final CommandSender console = new CommandSender()
    {
        @Override
        public String getName()
        {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(final String message)
        {
            print("CONSOLE: " + message);
        }
    };

    public ConsoleServer(final PrintStream out)
    {
        this.out = out;
    }

    public static void main(final String[] args) throws Exception
    {
        ConsoleServer server = new ConsoleServer(System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for ( String line = in.readLine(); line != null && !line.trim().equals("stop");
                line = in.readLine() )
        {
            server.run(line);
        }
        server.stop();
    }

    /**
     * Makes the world named world, registers the Vault providers and Multiverse-Core, then loads
     * and enables the plug-in that plugin.yml on the class path names.
     */
    public void start() throws Exception
    {
        this.worlds.put("world", new FlatWorld(this, "world"));
        this.services.put(Economy.class, this.economy);
        this.services.put(Permission.class, this.permission);
        this.plugins.put("Multiverse-Core", new MultiverseCore(this));
        this.description = new PluginDescriptionFile(
                ConsoleServer.class.getResourceAsStream("/plugin.yml"));
        this.plugin = JavaPlugin.load(this, this.description,
                new File("plugins", this.description.getName()));
        this.plugins.put(this.description.getName(), this.plugin);
        this.plugin.onEnable();
    }

    public void stop()
    {
        disablePlugin(this.plugin);
    }

    /** Runs one typed line, then one tick of the scheduler; returns the lines it printed. */
    public List<String> run(final String line)
    {
        this.printed.clear();
        String[] words = line.trim().split("\\s+");
        try
        {
            if ( words[0].startsWith("/") )
            {
                command(this.console, words[0].substring(1), words, 1);
            }
            else if ( words.length > 1 && words[1].startsWith("/")
                    && this.players.containsKey(words[0]) )
            {
                command(this.players.get(words[0]), words[1].substring(1), words, 2);
            }
            else if ( !line.isBlank() )
            {
                host(words);
            }
        }
        catch ( RuntimeException e )
        {
            print("Error in \"" + line.trim() + "\": " + e);
        }
        // Tasks queued as async run here on the calling thread, one after another, until the queue
        // is empty, including tasks that a running task queues; Bukkit runs async tasks on other
        // threads.
        while ( !this.tasks.isEmpty() )
        {
            try
            {
                this.tasks.poll().run();
            }
            catch ( RuntimeException e )
            {
                e.printStackTrace();
            }
        }
        return new ArrayList<String>(this.printed);
    }

    /** Routes the label through plugin.yml's commands and their aliases to onCommand. */
    private void command(final CommandSender sender, final String label, final String[] words,
            final int first)
    {
        String[] args = Arrays.copyOfRange(words, first, words.length);
        for ( Map.Entry<String, Map<String, Object>> entry : this.description.getCommands().entrySet() )
        {
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            if ( entry.getKey().equalsIgnoreCase(label)
                    || aliases instanceof List && ((List<?>) aliases).contains(label.toLowerCase()) )
            {
                // The boolean from onCommand is dropped, so no usage text is shown, where Bukkit
                // shows plugin.yml's usage on false; an alias matches only when plugin.yml lists
                // it in lower case.
                this.plugin.onCommand(sender, new Command(entry.getKey())
                {
                }, label, args);
                return;
            }
        }
        print("Unknown command: /" + label);
    }

    private void host(final String[] w)
    {
        Player player = w.length > 1 ? this.players.get(w[1]) : null;
        switch ( w[0] )
        {
            case "world":
                this.worlds.put(w[1], new FlatWorld(this, w[1]));
                break;
            case "join":
                World world = getWorld(w.length > 2 ? w[2] : "world");
                this.players.put(w[1], new ConsolePlayer(this, w[1], world.getSpawnLocation()));
                break;
            case "quit":
                callEvent(new PlayerQuitEvent(player));
                this.players.remove(w[1]);
                break;
            case "kick":
                callEvent(new PlayerKickEvent(player));
                this.players.remove(w[1]);
                break;
            case "kill":
                callEvent(new PlayerDeathEvent(player));
                break;
            case "tp":
                player.teleport(new Location(getWorld(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), Double.parseDouble(w[5])));
                break;
            case "setblock":
                this.worlds.get(w[1]).setBlock(Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), Material.valueOf(w[5].toUpperCase()));
                break;
            case "ride":
                new ConsoleEntity(EntityType.valueOf(w[2].toUpperCase()), player.getLocation())
                        .setPassenger(player);
                break;
            case "perm":
                this.permission.add(w[1], w[2]);
                break;
            case "money":
                this.economy.depositPlayer(w[1], Double.parseDouble(w[2]));
                break;
            default:
                print("Unknown command: " + w[0]);
        }
    }

    /** Prints a line without its colour codes. */
    void print(final String line)
    {
        String plain = line.replaceAll("\u00A7.", "");
        this.printed.add(plain);
        this.out.println(plain);
    }

    @Override
    public BukkitScheduler getScheduler()
    {
        return this;
    }

    @Override
    public PluginManager getPluginManager()
    {
        return this;
    }

    @Override
    public ServicesManager getServicesManager()
    {
        return this;
    }

    @Override
    public World getWorld(final String name)
    {
        // The name must match exactly, case included, whereas Bukkit looks a world up ignoring
        // case.
        return this.worlds.get(name);
    }

    @Override
    public Player getPlayer(final String name)
    {
        // The name must match exactly, case included; Bukkit's getPlayer also finds a player by
        // the start of the name, ignoring case.
        return this.players.get(name);
    }

    @Override
    public Player[] getOnlinePlayers()
    {
        return this.players.values().toArray(new Player[0]);
    }

    /** The task runs at the next tick, after the line that queued it. */
    @Override
    public int scheduleAsyncDelayedTask(final Plugin owner, final Runnable task)
    {
        this.tasks.add(task);
        return ++this.taskCount;
    }

    @Override
    public Plugin getPlugin(final String name)
    {
        return this.plugins.get(name);
    }

    @Override
    public void registerEvents(final Listener listener, final Plugin owner)
    {
        for ( Method method : listener.getClass().getMethods() )
        {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if ( handler == null )
            {
                continue;
            }
            try
            {
                ((HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null))
                        .register(new RegisteredListener(listener, method, handler.priority(), owner));
            }
            catch ( ReflectiveOperationException e )
            {
                throw new IllegalArgumentException("No handler list for " + method, e);
            }
        }
    }

    @Override
    public void callEvent(final Event event)
    {
        for ( RegisteredListener listener : event.getHandlers().getRegisteredListeners() )
        {
            try
            {
                // A RuntimeException from a listener ends the loop and reaches the caller, unlike
                // Bukkit, which logs it and calls the remaining listeners.
                listener.callEvent(event);
            }
            catch ( ReflectiveOperationException e )
            {
                e.printStackTrace();
            }
        }
    }

    /** Calls onDisable once, and unloads the plug-in. */
    @Override
    public void disablePlugin(final Plugin owner)
    {
        // The plug-in is dropped from the list, so getPlugin then gives null, and none of its
        // listeners or tasks are unregistered; Bukkit keeps a disabled plug-in listed and
        // unregisters its listeners, tasks and services.
        if ( this.plugins.values().remove(owner) )
        {
            owner.onDisable();
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(final Class<T> service)
    {
        Object provider = this.services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<T>(service.cast(provider));
    }
}
