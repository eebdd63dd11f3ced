/*
 * Runs a Bukkit plugin that stores named warp points in a MySQL table and teleports players to
 * them, charging configured prices through the Vault economy and checking a Vault permission node
 * before each action. onEnable must finish first. It sets the static plugin, server, config,
 * permission and economy references that the command handlers read, loads world groups when they
 * are enabled, and opens the database. onCommand sends each command name and first argument to a
 * handler. Most handlers come in pairs: one parses args and checks permissions, then an overload
 * that takes plain owner and name values queries or changes the prefix-named Warps table. When
 * world groups are on, a WorldGroup column filter limits a player's own lookups to the group of
 * the world they are standing in.
 */
package org.gardedex.economywarp;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.Database;
import lib.PatPeter.SQLibrary.MySQL;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class EconomyWarp extends JavaPlugin {

	/**
	 * Set at the start of onEnable. getConfiguration reads it, so it must be assigned before that
	 * call.
	 */
	public static EconomyWarp plugin;
	/**
	 * Assigned in onEnable. spawn uses it to look up worlds and online players.
	 */
	public static Server server = null;
	/**
	 * Only loadWorldGroups sets this, and nothing here sets it back to false. Once groups are
	 * loaded, every lookup that checks it stays in world-group mode until the plugin is enabled
	 * again.
	 */
	public static boolean useWorldGroups = false;
	/**
	 * Keyed by the Player object. This class only reads its keys, in the back list command.
	 */
	public static HashMap<Player, Location> lastLocation = new HashMap<Player, Location>();
	/**
	 * Maps a world name to its group name, and each world keeps its first group. It is null until
	 * loadWorldGroups runs, so getWorldGroup throws NullPointerException if it is called while
	 * groups are off.
	 */
	private static HashMap<String, String> worlds;
	/**
	 * Holds each player's last /random time in epoch milliseconds. It lives only in memory, so the
	 * cooldowns start over when the server restarts.
	 */
	private static HashMap<Player, Long> randomCooldowns = new HashMap<Player, Long>();
	private Logger log = getLogger();
	/**
	 * Created by getDatabaseConnection, replaced by setdb, and closed and set to null in
	 * onDisable. Each handler calls sql.open() itself when isOpen() reports false and ignores what
	 * open returns.
	 */
	private Database sql = null;
	
	public static FileConfiguration config = null;
	public static Permission permission = null;
	public static Economy economy = null;
	
	// Permissions
	private boolean setupPermissions() {
		// Looks up the Permission service that another plugin has registered with Bukkit's
		// services manager. If none is registered, rsp is null and the static field keeps its
		// value.
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		if (rsp != null) {
			permission = rsp.getProvider();
		}
		// Returns true only when a provider is now held. onEnable treats false as fatal.
		return permission != null;
	}
	
	// Economy
	private boolean setupEconomy() {
		// Works the same way as setupPermissions, but for Vault's Economy service.
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp != null) {
			economy = rsp.getProvider();
		}
		return economy != null;
	}
	
    // Configuration
	private boolean getConfiguration() {
		// copyDefaults(true) makes values from the bundled config.yml fill in any missing keys, so
		// the getters below return defaults instead of nothing.
		config = plugin.getConfig();
		config.options().copyDefaults(true);
		if (! (new File(plugin.getDataFolder()+config.getName())).exists()) {
			// saveDefaultConfig writes the bundled config.yml to the data folder only when no file
			// is there yet, so an existing user file is never overwritten.
			plugin.saveDefaultConfig();
		}
	    return config != null;
    }
	
	// World Groups
	private void loadWorldGroups() {
		// Set before any groups are read, so the flag is already true if a later line throws.
		useWorldGroups = true;
		worlds = new HashMap<String, String>();
		log.info("[EconomyWarp] Enabling and loading world groups.");
		// Each key under worldGroups is a group name, and its value is a list of world names. If
		// useGroups is true but the section is missing, getConfigurationSection returns null and
		// this line throws out of onEnable.
		for (String g : config.getConfigurationSection("worldGroups").getKeys(false)) {
			String groupInfo = "[EconomyWarp] - "+g+": ";
			for (String w : config.getStringList("worldGroups."+g)) {
				// Checks for duplicates across all groups. For example, with survival: [world,
				// world_nether] followed by creative: [flat, world], the map ends up as
				// world→survival, world_nether→survival and flat→creative, and the second "world"
				// only logs a warning. Which entry counts as first follows the order the section
				// returns its keys.
				if (worlds.containsKey(w)) {
					log.warning("[EconomyWarp] Duplicate worldGroup entry for \""+w+"\" using first value!");
				} else {
					worlds.put(w, g);
					// Builds the log line from the worlds this group actually got, so a skipped
					// duplicate is left out of it.
					groupInfo = groupInfo+w+" ";
				}
			}
			log.info(groupInfo);
		}
		log.info("[EconomyWarp] World groups enabled and loaded.");
	}
	   
	// Database
	private boolean getDatabaseConnection() throws SQLException {
		// Closes any previous connection so that a setdb reconnect does not leave the old one
		// open.
		if (sql != null && sql.isOpen()) { sql.close(); }
		// The MySQL constructor takes the logger, the log prefix, host, port, database name, user
		// and password, in that order.
		sql = new MySQL(log, "[EconomyWarp] ", config.getString("database.host"), config.getInt("database.port"), config.getString("database.name"), config.getString("database.user"), config.getString("database.pass"));
		// On failure, sql still holds the unopened object. That lets the handlers' own sql.open()
		// calls try again later, and updateDatabase is skipped.
		if (!sql.open()) { return false; }
		// Runs with the open connection and the configured table prefix before any handler queries
		// the table.
		DatabaseUpdate.updateDatabase(sql, config.getString("database.prefix"));
		// sql was assigned two lines above, so this is true whenever the method gets this far.
		return sql != null;
	}

@Override
    public void onDisable() {
		
		// Closes the connection if it is open, then drops the reference so a later enable starts
		// with a fresh one.
		if (sql != null) { if (sql.isOpen()) { sql.close(); } sql = null; }
		
		// Removes this plugin's handlers from each of these five event handler lists.
		PlayerTeleportEvent.getHandlerList().unregister(this);
		PlayerChangedWorldEvent.getHandlerList().unregister(this);
		PlayerDeathEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
		PlayerKickEvent.getHandlerList().unregister(this);
		
	    log.info("EconomyWarp "+plugin.getDescription().getVersion()+" shutting down.");
    }

    @Override
    public void onEnable() {
    	// Must run before getConfiguration, which reads the static plugin field.
    	plugin = this;
        server = getServer();
		
        // Load configuration. If fails, notify console and disable.
		if (! getConfiguration()) {
			log.severe("[EconomyWarp] Unable to load configuration... startup halted!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		// Log info.
		log.info("EconomyWarp " + plugin.getDescription().getVersion() + " starting up...");
		
		// Hook permissions and economy. If fails, notify console and disable.
		if ( ! (setupPermissions() && setupEconomy()) ) {
			log.severe("[EconomyWarp] Unable to hook Economy/Permissions... startup halted!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		log.info("[EconomyWarp] Economy and Permissions hooked...");
		
		// Check for and load world groups.
		if (config.getBoolean("settings.useGroups"))
			loadWorldGroups();
		
		// Open database connection. If this fails, notify console, don't disable.
		try {
			// A failed connection is only a warning. Startup continues, and the handlers retry
			// sql.open() each time they run.
			if (! getDatabaseConnection()) {
				log.warning("[EconomyWarp] Unable to connect to database. Have you set up your config?");
				log.warning("[EconomyWarp] Fix the problem, then /warp reload. Startup continuing...");
			}
		} catch (SQLException e) {
			// An SQLException here is printed, and startup still goes on to register the listener.
			e.printStackTrace();
		}
		
		// Register events.
		server.getPluginManager().registerEvents(new PlayerListener(), this);
		
		// Done!
		log.info("EconomyWarp " + plugin.getDescription().getVersion() + " successfully started!");
    }

    /**
     * Compares cmd.getName(), the registered command name. Label, the text the player actually
     * typed, is never checked.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	
    	// /warp ...
        if (cmd.getName().equalsIgnoreCase("warp") || cmd.getName().equalsIgnoreCase("ew") || cmd.getName().equalsIgnoreCase("ewarp")) {
        	
            // The length check runs first, so args[0] is never read on an empty array. "/warp help
            // mod" passes the whole array on, so displayHelp can read args[1].
            if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
    			displayHelp(sender, args);
    			return true;
    		}
            // Lower-casing makes subcommands case-insensitive. Any first word not listed here goes
            // to warp() as a warp or owner name. A warp named "list" or "info" therefore can't be
            // reached with "/warp list".
            switch (args[0].toLowerCase()) {
	            case "list":
	            	listWarps(sender, args);
	            	return true;
	            case "create":
	            	createWarp(sender, args);
	            	return true;
	            case "rename":
	            	renameWarp(sender, args);
	            	return true;
	            case "set":
	            	setWarp(sender, args);
	            	return true;
	            case "info":
	            	getWarpInfo(sender, args);
	            	return true;
	            case "remove":
	            	removeWarp(sender, args);
	            	return true;
	            case "share":
	            	shareWarp(sender, args);
	            	return true;
	            case "accept":
	            	acceptWarp(sender, args);
	            	return true;
	            case "all":
	            	warpAll(sender, args);
	            	return true;
	            case "prices":
	            	getPrices(sender);
	            	return true;
	            case "reload":
	            	reload(sender);
	            	return true;
	            case "setdb":
	            	setupDatabase(sender, args);
	            	return true;
	            case "fixdb":
	            	fixDatabase(sender);
	            	return true;
	            default:
	            	// Here args[0] is the warp name, or the owner when there are two or three
	            	// arguments.
	            	warp(sender, args);
	            	return true;
            }
    	}
        // /spawn ...
        if (cmd.getName().equalsIgnoreCase("spawn")) {
        	
        	// All argument handling is left to spawn().
        	spawn(sender, args);
        	return true;
        }
        // /home ...
        if (cmd.getName().equalsIgnoreCase("home")) {
        	
        	home(sender, args);
        	return true;
        }
        // /up and /top ...
        if (cmd.getName().equalsIgnoreCase("up") || cmd.getName().equalsIgnoreCase("u") || cmd.getName().equalsIgnoreCase("eu") || cmd.getName().equalsIgnoreCase("ewup")) {
        	
        	// up() and top() take no arguments, and any the player typed are ignored.
        	up(sender);
        	return true;
        }
        if (cmd.getName().equalsIgnoreCase("top") || cmd.getName().equalsIgnoreCase("ewtop") || cmd.getName().equalsIgnoreCase("t") || cmd.getName().equalsIgnoreCase("ewt")) {
        	
        	top(sender);
        	return true;
        }
        // /back ...
        if (cmd.getName().equalsIgnoreCase("back") || cmd.getName().equalsIgnoreCase("b") || cmd.getName().equalsIgnoreCase("ewb") || cmd.getName().equalsIgnoreCase("ewback")) {
        	
        	// back() reads args only for its "list" form.
        	back(sender, args);
        	return true;
        }
        // /random ...
        if (cmd.getName().equalsIgnoreCase("random") || cmd.getName().equalsIgnoreCase("rand") || cmd.getName().equalsIgnoreCase("ewrand") || cmd.getName().equalsIgnoreCase("ewrandom")) {
        	
        	random(sender);
        	return true;
        }

        // If we reach this point we haven't caught the command.
        return false;
    }
    
    /**
     * A player with any of the three help nodes gets the header. Each level then prints either its
     * full list or a one-line hint on how to request it. Console gets the moderator and admin
     * lists with no checks.
     */
    private void displayHelp(CommandSender sender, String[] args) {
    	
    	if (sender instanceof Player) {
    		Player player = (Player) sender;
	    	// Checks all three nodes up front, so a single request can show several sections.
	    	boolean playerHelp = permission.has(player, "economywarp.help");
	    	boolean modHelp = permission.has(player, "economywarp.mod.help");
	    	boolean adminHelp = permission.has(player, "economywarp.admin.help");
	    	
	    	// Check all coordinator permissions and allow display based on those.
	    	if  ( playerHelp || modHelp || adminHelp ) {

	    		sender.sendMessage(ChatColor.GOLD+" - = [ "+ChatColor.RED+"EconomyWarp - "+ChatColor.YELLOW+plugin.getDescription().getVersion()+ChatColor.GOLD+" ] = - ");
				sender.sendMessage(ChatColor.GOLD+" * Usage: "+ChatColor.GREEN+"/warp [option] [warp]");
	    		
				// Entry point for player help.
				if (playerHelp) {
					
		    		// Full player help appears only for "/warp", "/warp help" or "/warp help
		    		// player". For "/warp help mod" there are two args and args[1] is not
		    		// "player", so a player with all three nodes gets the player hint, the full
		    		// mod list and the admin hint.
		    		if (args.length > 1 && !(args.length == 2 && args[1].equalsIgnoreCase("player")))  {
		    			sender.sendMessage(ChatColor.BLUE+" - For player help, use '"+ChatColor.GREEN+"/warp help"+ChatColor.BLUE+"'.");
		    		} else {
		    			
		    			printPlayerHelp(sender);
					}
		    	}
				// Entry point for mod help.
		    	if (modHelp) {
		    		// Full moderator help needs exactly "/warp help mod". Any other form gets only
		    		// the hint line.
		    		if (args.length == 2 && args[1].equalsIgnoreCase("mod")) {
		    			
		    			printModHelp(sender);
		    		} else {
		    			
		    			sender.sendMessage(ChatColor.BLUE+" - For moderator help, use '"+ChatColor.GREEN+"/warp help mod"+ChatColor.BLUE+"'.");
		    		}
		    	}
				// Entry point for admin help.
		    	if (adminHelp) {
		    		if (args.length == 2 && args[1].equalsIgnoreCase("admin")) {
		    			
		    			printAdminHelp(sender);
		    		} else {
		    			
		    			sender.sendMessage(ChatColor.BLUE+" - For admin help, use '"+ChatColor.GREEN+"/warp help admin"+ChatColor.BLUE+"'.");
		    		}
		    	}
	    	} else {
	    		
	    		sender.sendMessage(ChatColor.RED+"You do not have permission!");
	    	}
    	} else {
    		
    		// Console never sees the player list, because printPlayerHelp casts the sender to
    		// Player.
    		sender.sendMessage(ChatColor.YELLOW+"Unable to perform player commands from *CONSOLE*.");
    		printModHelp(sender);
    		printAdminHelp(sender);
    	}
	}
    
    private void printPlayerHelp(CommandSender sender) {
    	
    	// Cast without a check. displayHelp calls this only in its Player branch.
    	Player player = (Player) sender;
    	
		// Each line below appears only when the player holds the node for that command. The help
		// and prices lines are always shown.
		if (permission.has(player, "economywarp.warp")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp <warp>"+ChatColor.GOLD+" -  Warps you to <warp>.");
		}

		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp help"+ChatColor.GOLD+" - Display this message.");

		if (permission.has(player, "economywarp.warp.list")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp list"+ChatColor.GOLD+" - Show your available warps.");
		}
		if (permission.has(player, "economywarp.warp.create")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp create <warp>"+ChatColor.GOLD+" - Make <warp> at current location.");
		}
		if (permission.has(player, "economywarp.warp.rename")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp rename <warp> <name>"+ChatColor.GOLD+" - Renames <warp> to <name>.");
		}
		if (permission.has(player, "economywarp.warp.set")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp set <warp>"+ChatColor.GOLD+" - Moves <warp> to your current location.");
		}
		if (permission.has(player, "economywarp.warp.info")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp info <warp>"+ChatColor.GOLD+" - Shows you information about <warp>.");
		}
		if (permission.has(player, "economywarp.warp.remove")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp remove <warp>"+ChatColor.GOLD+" - Removes <warp> from your warps.");
		}
		if (permission.has(player, "economywarp.warp.share")) {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp share <warp> <player>"+ChatColor.GOLD+" - Shares <warp> with <player>.");
		}
		
		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp prices"+ChatColor.GOLD+" - See how much stuff costs.");
    }
    
    private void printModHelp(CommandSender sender) {
    	
    	// Players see each line only with the matching node. Console gets a fixed subset that
    	// leaves out the forms needing a location, such as other-player create and set.
    	if (sender instanceof Player) {
    		Player player = (Player) sender;
    		
			if (permission.has(player, "economywarp.warp.list.other")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp list <player>"+ChatColor.GOLD+" - List all warps for <player>.");
			}
			if (permission.has(player, "economywarp.warp.list.all")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp list all <page>"+ChatColor.GOLD+" - List all warps on <page>");
			}
			if (permission.has(player, "economywarp.warp.other")) {
				
				// warp() accepts either economywarp.warp.other or economywarp.warp.toother for
				// this form, but the help line checks only the first.
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp <player> <warp>"+ChatColor.GOLD+" - Warp you to <player>'s <warp>.");
			}
			if (permission.has(player, "economywarp.warp.create.other")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp create <player> <warp>"+ChatColor.GOLD+" - Create warp for <player>.");
			}
			if (permission.has(player, "economywarp.warp.rename.other")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp rename <player> <warp> <name>"+ChatColor.GOLD+" - Rename <warp>.");
			}
			if (permission.has(player, "economywarp.warp.set.other")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp set <player> <warp>"+ChatColor.GOLD+" - Moves <player>'s <warp>.");
			}
			if (permission.has(player, "economywarp.warp.info.other")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp info <player> <warp>"+ChatColor.GOLD+" - Info about <player>'s <warp>.");
			}
			if (permission.has(player, "economywarp.warp.remove.other")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp remove <player> <warp>"+ChatColor.GOLD+" - Remove <player>'s <warp>.");
			}
    	} else {
    		
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp list <player>"+ChatColor.GOLD+" - List all warps for <player>.");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp list all <page>"+ChatColor.GOLD+" - List all warps on <page>");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp rename <player> <warp> <name>"+ChatColor.GOLD+" - Rename <warp>.");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp info <player> <warp>"+ChatColor.GOLD+" - Shows info about <player>'s <warp>.");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp remove <player> <warp>"+ChatColor.GOLD+" - Remove <player>'s <warp>.");
    	}
    }
    
    private void printAdminHelp(CommandSender sender) {
    	
    	// Console gets a fixed list that leaves out the all-player create and set forms, since
    	// those use the sender's location.
    	if (sender instanceof Player) {
    		Player player = (Player) sender;
    		
			if (permission.has(player, "economywarp.warp.all")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp all <warp>"+ChatColor.GOLD+" - Warps all players to <warp>.");
			}
			if (permission.has(player, "economywarp.warp.all.other")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp all <player> <warp>"+ChatColor.GOLD+" - Warps all players to <player>'s <warp>.");
			}
			if (permission.has(player, "economywarp.warp.create.all")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp create all <name>"+ChatColor.GOLD+" - Creates a warp with <name> for everyone at your location.");
			}
			if (permission.has(player, "economywarp.warp.rename.all")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp rename all <warp> <new-name>"+ChatColor.GOLD+" - Renames everyone's <warp> to <new-name>.");
			}
			if (permission.has(player, "economywarp.warp.set.all")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp set all <warp>"+ChatColor.GOLD+" - Moves everyone's <warp> to your current location.");
			}
			if (permission.has(player, "economywarp.warp.remove.all")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp remove all <warp>"+ChatColor.GOLD+" - Removes everyone's <warp>.");
			}
			if (permission.has(player, "economywarp.admin.setdb")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp setdb <host> <port> <user> <pass> <name> <prefix>"+ChatColor.GOLD+" - Reconfigures the database.");
			}
			if (permission.has(player, "economywarp.admin.fixdb")) {
				
				sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp fixdb"+ChatColor.GOLD+" - Fixes database entries after an update.");
			}
		} else {
			
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp all <player> <warp> - Warps all players to <player>'s <warp>.");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp rename all <warp> <name> - Renames everyone's <warp>.");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp remove all <warp> - Removes everyone's <warp>.");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp setdb <host> <port> <user> <pass> <name> <prefix> - Reconfigures the database.");
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.GREEN+"/warp fixdb"+ChatColor.GOLD+" - Fixes database entries after an update.");
		}
	}
    
	/**
	 * Routes by argument shape. "/warp list Steve" lists Steve's warps with group detail, and
	 * "/warp list all 2" shows page 2 of every warp. "/warp list all" gets a syntax message.
	 * "/warp list" and any other shape, such as three args that don't start with all, list the
	 * sender's own warps.
	 */
	private void listWarps(CommandSender sender, String[] args) {
		boolean isPlayer = (sender instanceof Player);
		
			// If there are 2 arguments and the second is not "all".
			if (args.length == 2 && !args[1].equalsIgnoreCase("all")) {
				// List other user's warps... if user has permission.
				if (isPlayer) {
					// Listing another player's warps needs the list.other node. Console skips the
					// check.
					if (permission.has((Player)sender, "economywarp.warp.list.other")) {
						
						listWarps(sender, args[1], true);
					} else {
						
						sender.sendMessage(ChatColor.RED+"You do not have permission!");
					}
				} else {
					// The server can get the list of warps no problem.
					listWarps(sender, args[1], true);
				}
			// If there are at least 2 arguments and the second IS "all".
			} else if (args.length >= 2 && args[1].equalsIgnoreCase("all")) {
				// The permission is only checked for players. Console can always page through all
				// warps.
				if (!isPlayer || permission.has((Player)sender, "economywarp.warp.list.all")) {
	
					if (args.length == 3) {
						listAllWarps(sender, args[2]);
					} else {
						sender.sendMessage(ChatColor.RED+"Invalid syntax! Try: /warp list all <page>.");
					}
				} else {
					
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				}
			// List available warps...
			} else {
				// ...If it is a player...
				if (isPlayer) {
					// A player's own listing passes other=false, which turns on the world-group
					// filter in the overload.
					if (permission.has((Player) sender, "economywarp.warp.list")) {
						
						listWarps(sender, ((Player)sender).getName(), false);
					} else {
						
						sender.sendMessage(ChatColor.RED+"You do not have permission!");
					}
				// ...If the server uses the list command without supplying player.
				} else if (!isPlayer) {
					sender.sendMessage(ChatColor.RED+"You cannot execute this command from *CONSOLE*. Try: /warp list <player>.");
				} else {
					sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
				}
			}
	}
	
	/**
	 * Prints the player's personal warps together with the universal rows whose owner is 'all'. A
	 * player's own listing is limited to the group of the sender's current world when groups are
	 * on. Another player's listing shows every group, with a group:world prefix on each line.
	 */
	private void listWarps(CommandSender sender, String player, boolean other) {
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }
		
		try {
			ResultSet rs;
			
			// Only filter by world group for the sender's own warps when using worldGroups.
			if (other || !useWorldGroups) {
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE owner = '"+escape(player)+"' or owner = 'all'");
			} else {
				// The sender is cast to Player only on this path, which the dispatcher reaches
				// only for player senders listing their own warps.
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE (owner = '"+escape(player)+"' or owner = 'all') AND WorldGroup = '"+escape(getWorldGroup(((Player)sender).getLocation().getWorld().getName()))+"'");
			}
			
			sender.sendMessage(ChatColor.GOLD + " - = " + ChatColor.RED+"Available Warps"+ChatColor.GOLD+" = - ");
			
			while (rs.next()) {
				String warp = ChatColor.GOLD + " - ";
				// Dump the worldgroup and world to sender if using worldGroups and getting warps for named player.
				if (other && useWorldGroups) {
					warp = warp + ChatColor.RED + rs.getString("WorldGroup") + ChatColor.GOLD + ":" + ChatColor.GREEN + rs.getString("World") + ChatColor.GOLD + ":";
				}
				warp = warp + ChatColor.AQUA + rs.getString("name");
				// Identify as universal and needing acceptance if result says so.
				if (rs.getString("owner").equalsIgnoreCase("all")) {
					warp = warp + ChatColor.BLUE + "*";
				} else if (!rs.getBoolean("accepted")) {
					warp = warp + ChatColor.RED + "*";
				}
				sender.sendMessage(warp);
			}
			// The legend prints after every listing, even one with no rows.
			sender.sendMessage(ChatColor.YELLOW + "Warps followed by a '" + ChatColor.BLUE + "*" + ChatColor.YELLOW + "' are universal.");
			sender.sendMessage(ChatColor.YELLOW + "Warps followed by a '" + ChatColor.RED + "*" + ChatColor.YELLOW + "' need to be accepted or removed.");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists every row in the table, including universal ones, sorted by owner, eight per page.
	 * There is no header line, and a page past the end prints nothing.
	 */
	private void listAllWarps(CommandSender sender, String page) {
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }
		
		try {
			ResultSet rs;
			
			// Page 1 gives LIMIT 0, 8 and page 2 gives LIMIT 8, 8, which MySQL reads as offset
			// first, then row count. A page that is not a number throws NumberFormatException
			// before any query runs, and only the stack trace is printed.
			rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps ORDER BY owner LIMIT "+String.valueOf(((Integer.parseInt(page)-1)*8))+", 8");
			
			// Include world groups on results?
			if (useWorldGroups) {
				while (rs.next()) {
					sender.sendMessage(ChatColor.GOLD + " - " + ChatColor.GREEN + rs.getString("owner") + ChatColor.GOLD + " : " + ChatColor.RED + rs.getString("WorldGroup") + ChatColor.GOLD + ":" + ChatColor.GREEN + rs.getString("World") + ChatColor.GOLD + ":" +ChatColor.AQUA+ rs.getString("name"));
				}
			} else {
				while (rs.next()) {
					sender.sendMessage(ChatColor.GOLD + " - " + ChatColor.GREEN + rs.getString("owner") + ChatColor.GOLD + " : " +ChatColor.AQUA+ rs.getString("name"));
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Routes "/warp create <warp>" to the sender's own warp, "/warp create all <warp>" to a
	 * universal warp, and "/warp create <player> <warp>" to that player's warp. Each route has its
	 * own permission node, and each one refuses "all" as a name.
	 */
	private void createWarp(CommandSender sender, String[] args) {
		Player player;
		
		// Is sender a Player?
		if ( !(sender instanceof Player) ) {
			sender.sendMessage(ChatColor.RED+"You cannot create warps from *CONSOLE*.");
			return;
		}
		player = (Player) sender;
		
		// Check permissions.
		if (args.length == 2) {
			// Try: /warp create <warp>.
			if (permission.has(player, "economywarp.warp.create")) {
				if (!args[1].equalsIgnoreCase("all")) {
					// "/warp create home" is allowed and costs nothing, since the overload charges
					// zero for home.
					createWarp(sender, player.getName(), args[1]);
				} else {
					sender.sendMessage(ChatColor.YELLOW+"Invalid name (\"all\") for warp.");
				}
			} else {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			}
		} else if (args.length == 3) {
			// Try: /warp create all <warp>.
			if (args[1].equalsIgnoreCase("all")) {
				if (permission.has(player, "economywarp.warp.create.all")) {
					createWarp(sender, "all", args[2]);
				} else {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				}
			// Try: /warp create <player> <warp>.
			} else if (!args[2].equalsIgnoreCase("all")) {
				if (permission.has(player, "economywarp.warp.create.other")) {
					createWarp(sender, args[1], args[2]);
				} else {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				}
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
		}
	}
	
	/**
	 * Creates a warp at the sender's current location, even when the owner is another player or
	 * 'all'. If the name is already taken, a home is moved instead and any other name is refused.
	 * With world groups, the sender's current group is stored with the row.
	 */
	private void createWarp(CommandSender sender, String player, String name) {

		// Cast without a check. Every caller has already confirmed a Player sender, either in
		// createWarp(args) or through home().
		Location l = ((Player) sender).getLocation();
		// Repeated here because setHome and the other-player route call this overload directly.
		if (name.equalsIgnoreCase("all")) {
			sender.sendMessage(ChatColor.YELLOW+"You cannot use \"all\" as a warp name.");
			return;
		}
		
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }
		
		try {
			ResultSet rs;
			String worldGroup = null;
			
			// Get worldgroup if using worldGroups.
			if (!useWorldGroups) {
				// Also matches universal rows, so a personal warp can't take the name of a
				// universal one. In group mode the check covers only the sender's current group.
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND (owner = '"+escape(player)+"' OR owner = 'all')");
			} else {
				worldGroup = getWorldGroup(((Player)sender).getLocation().getWorld().getName());
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND (owner = '"+escape(player)+"' OR owner = 'all')  AND WorldGroup = '"+escape(worldGroup)+"'");
			}

			// Create the warp if none by that name exists yet.
			if (! rs.next()) {
				// Optional costs.
				boolean costExempt = permission.has((Player) sender, "economywarp.warp.create.costexempt");
				// Home warps keep a charge of 0.00, so creating a home is always free.
				Double charge = 0.00;
				// Get config cost if not 'home'.
				if (!name.equalsIgnoreCase("home")) {
					charge = config.getDouble("settings.createCost");
				}
				// Check for exemption and then cost.
				if (costExempt || ! (economy.getBalance(((Player)sender).getName()) < charge) ) {
					
					if (!useWorldGroups) {
						// WorldGroup is stored as SQL NULL when groups are off. Coordinates are
						// written as Java's decimal text for double and float.
						sql.query(
						"INSERT INTO " + config.getString("database.prefix") + "Warps (owner, name, world, x, y, z, pitch, yaw, WorldGroup) "+
						"VALUES ('"+escape(player)+"', '"+escape(name)+"', '"+escape(l.getWorld().getName())+"', "+ l.getX()+", "+l.getY()+", "+l.getZ()+", "+l.getPitch()+", "+l.getYaw()+", null)");
					} else {
						sql.query(
						"INSERT INTO " + config.getString("database.prefix") + "Warps (owner, name, world, x, y, z, pitch, yaw, WorldGroup) "+
						"VALUES ('"+escape(player)+"', '"+escape(name)+"', '"+escape(l.getWorld().getName())+"', "+ l.getX()+", "+l.getY()+", "+l.getZ()+", "+l.getPitch()+", "+l.getYaw()+", '"+escape(worldGroup)+"')");
					}
					// Take the charge.
					if (!costExempt) {
						// Withdrawn only after the insert, so an insert that throws leaves the
						// balance untouched. Exempt players are shown a charge of 0.0.
						economy.withdrawPlayer(((Player) sender).getName(), charge);
					} else {
						charge = 0.00;
					}
					sender.sendMessage(ChatColor.GREEN + "Warp created! (Charged: "+ChatColor.YELLOW+charge+ChatColor.GREEN+")");
				} else {
					sender.sendMessage(ChatColor.YELLOW+"You can't afford that!");
					return;
				}
			} else {
				if (name.equalsIgnoreCase("home")) {
					// An existing home is moved to the sender's location instead, so "/home set"
					// both creates and moves a home. It uses sender.getName() rather than the
					// owner argument, and setWarp also charges nothing for home.
					setWarp(sender, sender.getName(), "home");
				} else {
					sender.sendMessage(ChatColor.YELLOW+"Warp by that name already exists for \""+player+"\".");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles "/warp rename <warp> <name>" for a player's own warps, and "/warp rename
	 * <player|all> <warp> <name>" for other players' or universal warps. A new name of "all" is
	 * refused, and a player can't rename their own home.
	 */
	private void renameWarp(CommandSender sender, String[] args) {
		boolean isPlayer = (sender instanceof Player);
		
		// Check permissions and arguments.
		// Try: /warp rename <warp> <name>
		if (args.length == 3 && !args[1].equalsIgnoreCase("all") && !args[2].equalsIgnoreCase("all")) {

			// Console must name an owner, because without a Player there's no sender name to use.
			if (!isPlayer) {
				sender.sendMessage(ChatColor.RED+"Invalid number of arguments for *CONSOLE*. Try: /warp rename <player|all> <warp> <new-name>.");
				return;
			}
			
			// Excluding home here keeps a home from being renamed even by a player who holds the
			// node.
			if (permission.has((Player) sender, "economywarp.warp.rename") && !args[1].equalsIgnoreCase("home")) {
				renameWarp(sender, ((Player) sender).getName(), args[1], args[2]);
			}
			// Don't allow home to be renamed.
			if (args[1].equalsIgnoreCase("home")) {
				sender.sendMessage(ChatColor.RED+"You cannot rename your home.");
				return;
			}
		// Try: /warp rename [player|all] <warp> all
		} else if ((args.length == 3 || args.length == 4) && args[args.length - 1].equalsIgnoreCase("all")) {
			
			sender.sendMessage(ChatColor.YELLOW+"You cannot use \"all\" as a warp name.");
		// Try: /warp rename <player|all> <warp> <name>
		} else if (args.length == 4) {
			
			if (!args[1].equalsIgnoreCase("all")) {
				// Console skips the node checks in both four-arg routes.
				if (isPlayer && !permission.has((Player) sender, "economywarp.warp.rename.other")) {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				} else {
					renameWarp(sender, args[1], args[2], args[3]);
				}
			} else {
				if (isPlayer && !permission.has((Player) sender, "economywarp.warp.rename.all")) {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				} else {
					renameWarp(sender, "all", args[2], args[3]);
				}
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
		}
	}
	
	/**
	 * Renames the rows whose owner and name match exactly. Universal rows and world groups are not
	 * considered, so every group's copy with that owner and name is renamed together.
	 */
	private void renameWarp(CommandSender sender, String player, String name, String newName) {
		
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }

		try {
			ResultSet rs;
			
			// Check for existing warp.
			rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND owner = '"+escape(player)+"'");
			if (rs.next()) {
				// Optional costs.
				boolean costExempt = !(sender instanceof Player) || permission.has((Player) sender, "economywarp.warp.rename.costexempt");
				// Unlike create and set, rename has no free case for home. The three-arg player
				// route blocks home before this point.
				Double charge = config.getDouble("settings.renameCost");
				
				// Check for exemption and then cost.
				if (costExempt || ! (economy.getBalance(((Player)sender).getName()) < charge) ) {

					// The WHERE clause matches the SELECT above, so every row that was found gets
					// renamed.
					sql.query("UPDATE " + config.getString("database.prefix") + "Warps SET name = '" + escape(newName) +"' WHERE name = '"+escape(name)+"' AND owner = '"+escape(player)+"'");
					
					// Take the charge and inform sender.
					if (!costExempt) {
						economy.withdrawPlayer(((Player) sender).getName(), charge);
					} else {
						charge = 0.00;
					}
					sender.sendMessage(ChatColor.GREEN + "Warp updated! (Charged: "+ChatColor.YELLOW+charge+ChatColor.GREEN+")");
				} else {
					sender.sendMessage(ChatColor.YELLOW+"You can't afford that!");
					return;
				}
			} else {
				sender.sendMessage(ChatColor.YELLOW+"No warp by that name exists for \""+player+"\".");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Routes like createWarp(args): your own warp, "all" for a universal warp, or a named owner,
	 * each with its own set permission node.
	 */
	private void setWarp(CommandSender sender, String[] args) {
		Player player;
		
		// Is sender a Player?
		if ( !(sender instanceof Player) ) {
			sender.sendMessage(ChatColor.RED+"You cannot set warps from *CONSOLE*.");
			return;
		}
		player = (Player) sender;
		
		// Check permissions and arguments.
		if (args.length == 2) {
			// Try: /warp set <warp>.
			if (permission.has(player, "economywarp.warp.set")) {
				if (!args[1].equalsIgnoreCase("all")) {
					setWarp(sender, player.getName(), args[1]);
				} else {
					sender.sendMessage(ChatColor.RED+"Invalid name (\"all\") for warp.");
				}
			} else {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			}
		} else if (args.length == 3) {
			// Try: /warp set all <warp>.
			if (args[1].equalsIgnoreCase("all")) {
				if (permission.has(player, "economywarp.warp.set.all")) {
					setWarp(sender, "all", args[2]);
				} else {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				}
			// Try: /warp set <player> <warp>.
			} else if (!args[2].equalsIgnoreCase("all")) {
				if (permission.has(player, "economywarp.warp.set.other")) {
					setWarp(sender, args[1], args[2]);
				} else {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				}
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
		}
	}
	
	/**
	 * Moves an existing warp to the sender's current location. The owner can be the sender,
	 * another player or 'all'. Moving a home is free, and other warps cost settings.setCost unless
	 * the sender is exempt.
	 */
	private void setWarp(CommandSender sender, String player, String name) {
		// Reached only with a Player sender, either from setWarp(args) or from createWarp when an
		// existing home is moved.
		Location l = ((Player) sender).getLocation();
		
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }
		
		try {
			ResultSet rs;
			String worldGroup = null;
			
			// Find correct worldGroup if using worldGroups.
			if (!useWorldGroups) {
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND owner = '"+escape(player)+"'");
			} else {
				// With world groups, the group comes from the owner's current world, or the
				// sender's when no player by that name is online, as for the owner all.
				Player owner = getServer().getPlayer(player);
				worldGroup = getWorldGroup((owner != null ? owner : (Player) sender).getLocation().getWorld().getName());
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND owner = '"+escape(player)+"' AND WorldGroup = '"+escape(worldGroup)+"'");
			}
			
			// Without a matching row nothing is changed or charged. This overload never creates a
			// warp.
			if (rs.next()) {
				// Optional costs.
				boolean costExempt = permission.has((Player) sender, "economywarp.warp.set.costexempt");
				Double charge = 0.00;
				// Get config cost if not 'home'.
				if (!name.equalsIgnoreCase("home")) {
					// Only non-home warps read the configured cost. For home the charge stays
					// 0.00.
					charge = config.getDouble("settings.setCost");
				}
				// Check for exemption and then cost.
				if (costExempt || ! (economy.getBalance(((Player)sender).getName()) < charge) ) {
					// Update the warp however the plugin is configured.
					if (!useWorldGroups) {
						// Changes only the world, coordinates and view angles. Name, owner,
						// sharing state and WorldGroup stay as they are, even when the new
						// location is in a world of another group.
						sql.query(
								"UPDATE " + config.getString("database.prefix") + "Warps SET "+
								"world = '"+escape(l.getWorld().getName())+"', "+
								"x = "+l.getX()+", "+
								"y = "+l.getY()+", "+
								"z = "+l.getZ()+", "+
								"pitch = "+l.getPitch()+", "+
								"yaw = "+l.getYaw()+
								" WHERE name = '"+escape(name)+"' AND owner = '"+escape(player)+"'");
					} else {
						sql.query(
								"UPDATE " + config.getString("database.prefix") + "Warps SET "+
								"world = '"+escape(l.getWorld().getName())+"', "+
								"x = "+l.getX()+", "+
								"y = "+l.getY()+", "+
								"z = "+l.getZ()+", "+
								"pitch = "+l.getPitch()+", "+
								"yaw = "+l.getYaw()+
								" WHERE name = '"+escape(name)+"' AND owner = '"+escape(player)+"'"+
								" AND WorldGroup = '"+escape(worldGroup)+"'");
					}
					
					// Take the charge and inform sender.
					if (!costExempt) {
						economy.withdrawPlayer(((Player) sender).getName(), charge);
					} else {
						charge = 0.00;
					}
					sender.sendMessage(ChatColor.GREEN + "Warp updated! (Charged: "+ChatColor.YELLOW+charge+ChatColor.GREEN+")");
				} else {
					sender.sendMessage(ChatColor.YELLOW+"You can't afford that!");
					return;
				}
			} else {
				sender.sendMessage(ChatColor.YELLOW+"No warp by that name exists for \""+player+"\".");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * "/warp info <warp>" shows the sender's own warp and needs a Player. "/warp info <player>
	 * <warp>" also works from console, where no permission is checked.
	 */
	private void getWarpInfo(CommandSender sender, String[] args) {
		boolean isPlayer = (sender instanceof Player);
		
		// Check permissions and argument length.
		if (args.length == 2) {
			// Try: /warp info <name>
			if (!isPlayer) {
				sender.sendMessage(ChatColor.RED+"You cannot execute this command from *CONSOLE*. Try: /warp info <player> <warp>.");
			} else if (!permission.has((Player) sender, "economywarp.warp.info")) {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			} else {
				getWarpInfo(sender, ((Player) sender).getName(), args[1], false);
			}
		} else if (args.length == 3) {
			// Try: /warp info <player> <name>
			if (isPlayer && !permission.has((Player) sender, "economywarp.warp.info.other")) {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			} else {
				getWarpInfo(sender, args[1], args[2], true);
			}
		} else {
			sender.sendMessage("Invalid syntax! For more information see: /warp help.");
		}

	}
	
	/**
	 * Prints every matching row, personal and universal. A player asking about their own warp in
	 * group mode sees only their current group. Any other request sees every group, so one name
	 * can print several blocks.
	 */
	private void getWarpInfo(CommandSender sender, String player, String name, boolean other) {
		
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }
		
		try {
			ResultSet rs = null;
			String worldGroup = null;
			
			// Also covers senders that aren't players, who always arrive with other=true. The cast
			// in the next branch is therefore reached only for players.
			if (!useWorldGroups || other) {
				rs = sql.query(
						"SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND (owner = '"+escape(player)+"' OR owner = 'all')");
			} else if (!other) {
				worldGroup = getWorldGroup(((Player) sender).getLocation().getWorld().getName());
				rs = sql.query(
						"SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND (owner = '"+escape(player)+"' OR owner = 'all') AND WorldGroup = '"+escape(worldGroup)+"'");
				
			}
			// Reads the first row to tell an empty result from a non-empty one, then beforeFirst()
			// rewinds so the loop prints that row too. beforeFirst needs a scrollable ResultSet
			// and throws on a forward-only one.
			if (rs.next()) {
				rs.beforeFirst();
				while (rs.next()) {
					sender.sendMessage(ChatColor.GOLD+" - ["+ChatColor.GREEN+rs.getString("name")+ChatColor.GOLD+"] - ");
					sender.sendMessage(ChatColor.GOLD+" - "+ChatColor.RED+"world "+ChatColor.GOLD+"= "+ChatColor.YELLOW+rs.getString("world"));
					sender.sendMessage(ChatColor.GOLD+" - "+ChatColor.RED+"x "+ChatColor.GOLD+"= "+ChatColor.YELLOW+rs.getString("x"));
					sender.sendMessage(ChatColor.GOLD+" - "+ChatColor.RED+"y "+ChatColor.GOLD+"= "+ChatColor.YELLOW+rs.getString("y"));
					sender.sendMessage(ChatColor.GOLD+" - "+ChatColor.RED+"z "+ChatColor.GOLD+"= "+ChatColor.YELLOW+rs.getString("z"));
					String sharedBy = rs.getString("sharedBy");
					// Only shared copies carry sharedBy, so the accepted flag is shown just for
					// them.
					if (sharedBy != null) {
						sender.sendMessage(ChatColor.GOLD+" - "+ChatColor.RED+"Shared By: "+ChatColor.GOLD+sharedBy);
						sender.sendMessage(ChatColor.GOLD+" - "+ChatColor.RED+"Accepted: "+rs.getBoolean("accepted"));
					}
				}
			} else {
				sender.sendMessage("No warp by that name exists for \""+player+"\".");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Routes "/warp remove <warp>" for a player's own warp, "/warp remove all <warp>" for a
	 * universal warp and "/warp remove <player> <warp>" for another player's warp. Console must
	 * use one of the two three-arg forms.
	 */
	private void removeWarp(CommandSender sender, String[] args) {
		boolean isPlayer = (sender instanceof Player);
		
		// Check permissions and arguments.
		if (args.length == 2) {
			// Try: /warp remove <warp>.
			if (isPlayer) {
				if (permission.has((Player) sender, "economywarp.warp.remove")) {
					if (args[1].equalsIgnoreCase("home")) {
						sender.sendMessage(ChatColor.RED+"You cannot remove your home. Try setting it elsewhere.");
					} else {
						removeWarp(sender, ((Player) sender).getName(), args[1]);
					}
				} else {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				}
			} else {
				sender.sendMessage(ChatColor.RED+"Invalid syntax! Try: /warp remove <player|all> <warp>.");
			}
		} else if (args.length == 3) {
			// Try: /warp remove all <warp>.
			if (args[1].equalsIgnoreCase("all")) {
				if (isPlayer && !permission.has((Player) sender, "economywarp.warp.remove.all")) {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				} else {
					removeWarp(sender, "all", args[2]);
				}
			// Try: /warp remove <player> <warp>.
			} else if (isPlayer && !permission.has((Player) sender, "economywarp.warp.remove.other")) {
				sender.sendMessage(ChatColor.RED+"Invalid syntax! Try: /warp remove <warp>.");
			} else if (args[2].equalsIgnoreCase("home")) {
				sender.sendMessage(ChatColor.RED+"You cannot remove another person's home!");
			} else {
				removeWarp(sender, args[1], args[2]);
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
		}
	}

	/**
	 * Deletes every row with this owner and name, across all world groups. Removal is free for
	 * console, for exempt players and whenever any matching row is still an unaccepted share.
	 */
	private void removeWarp(CommandSender sender, String player, String name) {
		
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }
		// Checked after opening the connection but before any query, so no form of removal can
		// delete a home row.
		if (name.equalsIgnoreCase("home")) {
			sender.sendMessage(ChatColor.RED+"You cannot remove a home warp.");
			return;
		}
		
		try {
			ResultSet rs;
			
			// Remove the warp if it exists.
			rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(name)+"' AND owner = '"+escape(player)+"' ORDER BY accepted ASC");
			if (rs.next()) {
				// Let costs be ignored if warp is not accepted.
				boolean costExempt = !(sender instanceof Player) || permission.has((Player) sender, "economywarp.warp.remove.costexempt");
				if (!rs.getBoolean("accepted"))
					costExempt = true;
				Double charge = config.getDouble("settings.removeCost");
				// If costExempt or the sender can afford it then remove the warp.
				if (costExempt || ! (economy.getBalance(((Player)sender).getName()) < charge) ) {
					sql.query("DELETE FROM " + config.getString("database.prefix") + "Warps WHERE owner = '"+escape(player)+"' AND name = '"+escape(name)+"'");

					// Take the charge and inform sender.
					if (!costExempt) {
						economy.withdrawPlayer(((Player) sender).getName(), charge);
					} else {
						charge = 0.00;
					}
					sender.sendMessage(ChatColor.GREEN + "Warp removed! (Charged: "+ChatColor.YELLOW+charge+ChatColor.GREEN+")");
				} else {
					sender.sendMessage(ChatColor.YELLOW+"You can't afford that!");
					return;
				}
			} else {
				sender.sendMessage(ChatColor.YELLOW+"No warp by that name exists for \""+player+"\".");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies one of the sender's accepted warps to another player as an unaccepted row that keeps
	 * the same name and records the sender in sharedBy. The recipient then uses "/warp accept" to
	 * take it. Sharing needs settings.allowSharing, the share node and, unless exempt, enough
	 * balance for settings.shareCost.
	 */
	private void shareWarp(CommandSender sender, String[] args) {
		Player player;
		
		// Is sender a Player?
		if ( !(sender instanceof Player) ) {
			sender.sendMessage(ChatColor.RED+"You cannot share warps from *CONSOLE*.");
			return;
		}
		player = (Player) sender;
		
		// Check permissions and arguments.
		if (config.getBoolean("settings.allowSharing") && permission.has(player, "economywarp.warp.share")) {
			// Expects "/warp share <warp> <player>". The recipient can't be "all", and the name is
			// not checked against online or known players.
			if (args.length == 3 && !(args[2].equalsIgnoreCase("all"))) {
				// Open connection if it isn't open yet.
				if (!sql.isOpen()) { sql.open(); }
				
				if (args[1].equalsIgnoreCase("home")) {
					sender.sendMessage(ChatColor.RED+"You cannot share your home warp.");
					return;
				}
				
				try {
					ResultSet rs = null;
					String worldGroup = null;
					
					// Get the warp to be shared if it exists.
					if (!useWorldGroups) {
						// Only accepted rows count as shareable. A share the sender hasn't
						// accepted yet can't be passed on.
						rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(args[1])+"' AND owner = '"+escape(player.getName())+"' AND accepted = 1");
					} else {
						worldGroup = getWorldGroup(((Player)sender).getLocation().getWorld().getName());
						rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(args[1])+"' AND owner = '"+escape(player.getName())+"' AND accepted = 1 AND WorldGroup = '"+escape(worldGroup)+"'");
					}
					if (rs.next()) {
						// Optional costs.
						boolean costExempt = permission.has(player, "economywarp.warp.share.costexempt");
						Double charge = config.getDouble("settings.shareCost");
						// Check for exemption and then cost.
						if (costExempt || ! (economy.getBalance(player.getName()) < charge) ) {
							// Insert the new warp for the new owner.
							if (!useWorldGroups) {
								// INSERT ... SELECT copies world, coordinates, view angles and
								// WorldGroup straight from the sender's row in the database. The
								// recipient's own world plays no part in the copy.
								sql.query(
								"INSERT INTO " + config.getString("database.prefix") + "Warps "+
								"(owner, name, world, x, y, z, pitch, yaw, sharedBy, accepted, WorldGroup) "+
								"SELECT '"+escape(args[2])+"', '"+escape(args[1])+"', world, x, y, z, pitch, yaw, '"+escape(player.getName())+"', 0, WorldGroup "+
								"FROM " + config.getString("database.prefix") + "Warps "+
								"WHERE owner = '"+escape(player.getName())+"' AND name = '"+escape(args[1])+"'");
							} else {
								sql.query(
								"INSERT INTO " + config.getString("database.prefix") + "Warps "+
								"(owner, name, world, x, y, z, pitch, yaw, sharedBy, accepted, WorldGroup) "+
								"SELECT '"+escape(args[2])+"', '"+escape(args[1])+"', world, x, y, z, pitch, yaw, '"+escape(player.getName())+"', 0, WorldGroup "+
								"FROM " + config.getString("database.prefix") + "Warps "+
								"WHERE owner = '"+escape(player.getName())+"' AND name = '"+escape(args[1])+"'"+
								" AND WorldGroup = '"+escape(worldGroup)+"'");
							}
							
							// Take the charge and inform sender.
							if (!costExempt) {
								// Charged only after the insert statement returns.
								economy.withdrawPlayer(player.getName(), charge);
							} else {
								charge = 0.00;
							}
							sender.sendMessage(ChatColor.GREEN + "Warp shared! (Charged: "+ChatColor.YELLOW+charge+ChatColor.GREEN+")");
						} else {
							sender.sendMessage(ChatColor.YELLOW+"You can't afford that!");
							return;
						}
					} else {
						sender.sendMessage(ChatColor.YELLOW+"No warp by that name exists for \""+player.getName()+"\".");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sender.sendMessage(ChatColor.RED+"Invalid syntax! Try: "+ChatColor.GREEN+"/warp share <warp> <player>");
				return;
			}
		} else {
			sender.sendMessage(ChatColor.RED+"You do not have permission!");
			return;
		}
	}
	
	/**
	 * Accepts a pending share: "/warp accept <warp> <new-name>" renames one unaccepted row owned
	 * by the sender and marks it accepted, at no cost. The new name can't be "all" or "home", and
	 * it can't already belong to an accepted personal or universal warp.
	 */
	private void acceptWarp(CommandSender sender, String[] args) {
		Player player;
		
		// Is sender a Player?
		if ( !(sender instanceof Player) ) {
			sender.sendMessage(ChatColor.RED+"You cannot accept warps from *CONSOLE*.");
			return;
		}
		player = (Player) sender;
		
		// Check args.
		if (args.length == 3) {
			if (args[2].equalsIgnoreCase("all") || args[2].equalsIgnoreCase("home")) {
				sender.sendMessage(ChatColor.YELLOW+"You cannot use \"all\" or \"home\" as a warp name.");
				return;
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! Try: "+ChatColor.GREEN+"/warp accept <warp> <new-name>");
			return;
		}
		// Open connection if it isn't open yet.
		if (!sql.isOpen()) { sql.open(); }
		
		try {
			ResultSet rs = null;
			String worldGroup = null;
			
			// Check for warp with given name that isn't yet accepted.
			if (!useWorldGroups) {
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(args[1])+"' AND owner = '"+escape(player.getName())+"' AND accepted = 0");
			} else {
				worldGroup = getWorldGroup(player.getLocation().getWorld().getName());
				rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(args[1])+"' AND owner = '"+escape(player.getName())+"' AND accepted = 0 AND WorldGroup = '"+escape(worldGroup)+"'");
			}
			if (rs.next()) {
				// Closed before the second query reuses the variable.
				rs.close();
				rs = null;
				if (!useWorldGroups) {
					// Only accepted rows block the new name. "/warp accept spot spot" therefore
					// works unless the sender already has an accepted "spot".
					rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(args[2])+"' AND (owner = '"+escape(player.getName())+"' OR owner = 'all') AND accepted = 1");
				} else {
					rs = sql.query("SELECT * FROM " + config.getString("database.prefix") + "Warps WHERE name = '"+escape(args[2])+"' AND (owner = '"+escape(player.getName())+"' OR owner = 'all') AND accepted = 1 AND WorldGroup = '"+escape(worldGroup)+"'");
				}
				// No other warps or shares by that name.
				if (!rs.next()) {
					// Rename and set as accepted.
					if (!useWorldGroups) {
						// LIMIT 1 accepts just one pending row. If two players each shared a
						// "spot", "/warp accept spot spot1" takes one and "/warp accept spot
						// spot2" takes the other.
						sql.query("UPDATE " + config.getString("database.prefix") + "Warps SET name = '"+escape(args[2])+"', accepted = 1 WHERE name = '"+escape(args[1])+"' AND owner = '"+escape(player.getName())+"' AND accepted = 0 LIMIT 1");
					} else {
						sql.query("UPDATE " + config.getString("database.prefix") + "Warps SET name = '"+escape(args[2])+"', accepted = 1 WHERE name = '"+escape(args[1])+"' AND owner = '"+escape(player.getName())+"' AND accepted = 0 and WorldGroup = '"+escape(worldGroup)+"' LIMIT 1");
					}
					sender.sendMessage(ChatColor.GREEN + "Warp accepted and named \""+args[2]+"\"!");
					return;
				} else {
					sender.sendMessage(ChatColor.YELLOW+"You already have a warp by that name!");
					return;
				}
			} else {
				sender.sendMessage(ChatColor.YELLOW+"No unaccepted warp by that name exists for \""+player+"\".");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the target, owner and warp triple. "/warp spot" warps the sender to their own spot,
	 * "/warp Steve spot" warps the sender to Steve's spot, and "/warp Alex Steve spot" warps Alex
	 * to Steve's spot.
	 */
	private void warp(CommandSender sender, String[] args) {
		boolean isPlayer = (sender instanceof Player);
		
		// Check permissions and args.
		if (args.length == 1) {
			// Try: /warp to self.
			if ( isPlayer && permission.has((Player)sender, "economywarp.warp")) {
				// Home has its own /home command, so "/warp home" is refused.
				if (args[0].equalsIgnoreCase("home")) {
					sender.sendMessage(ChatColor.RED+"Invalid syntax! Try "+ChatColor.GREEN+"/home");
					return;
				}
				warp(sender, ((Player) sender).getName(), ((Player) sender).getName(), args[0]);
			} else if (!isPlayer) {
				sender.sendMessage(ChatColor.RED+"You cannot warp yourself, *CONSOLE*! Silly...");
			}
		} else if (args.length == 2) {
			// Try: /warp <player> <warp>
			if (isPlayer && (permission.has((Player)sender, "economywarp.warp.toother") || permission.has((Player)sender, "economywarp.warp.other") ) ) {
				warp(sender, ((Player) sender).getName(), args[0], args[1]);
			} else if (!isPlayer) {
				sender.sendMessage(ChatColor.RED+"Invalid syntax! Try: /warp <player> <target-player> <warp>.");
			}
		} else if (args.length == 3) {
			// Try: /warp <player> <target-player> <warp>
			if (isPlayer && !permission.has((Player)sender, "economywarp.warp.other.toother")) {
			} else {
				warp(sender, args[0], args[1], args[2]);
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
		}

	}
	
	/**
	 * Packs the target, owner and warp name into an array in that order and hands it to
	 * DoWarpCommand along with the sender. The object is not kept.
	 */
	private void warp(CommandSender sender, String target, String owner, String name) {
		String[] args = new String[3];
		args[0] = target;
		args[1] = owner;
		args[2] = name;
		try {
			DoWarpCommand asyncCommand = new DoWarpCommand(sender, args, true);
			// The connection is assigned only after the constructor has returned.
			asyncCommand.sql = this.sql;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "/warp all <warp>" from a player uses the sender as owner, while console uses the universal
	 * owner 'all'. "/warp all <owner> <warp>" names the owner directly. The work is done by
	 * DoWarpAllCommand, which gets the owner and warp name.
	 */
	private void warpAll(CommandSender sender, String[] args) {
		boolean isPlayer = (sender instanceof Player);
		
		if (args.length == 2) {
			if (isPlayer && permission.has((Player)sender, "economywarp.warp.all")) {
				try {
					// A player's two-word form uses the sender's own or a universal warp. From the console it
					// uses the universal warp of that name.
					DoWarpAllCommand asyncCommand = new DoWarpAllCommand(sender, new String[] {((Player) sender).getName(), args[1]}, true);
					asyncCommand.sql = this.sql;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!isPlayer) {
				try {
					DoWarpAllCommand asyncCommand = new DoWarpAllCommand(sender, new String[] {"all", args[1]}, true);
					asyncCommand.sql = this.sql;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (args.length == 3) {
			// Console needs no node for the three-arg form.
			if (!isPlayer || permission.has((Player)sender, "economywarp.warp.all.other")) {
				try {
					DoWarpAllCommand asyncCommand = new DoWarpAllCommand(sender, new String[] {args[1], args[2]}, true);
					asyncCommand.sql = this.sql;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
		}
	}
	
	/**
	 * Lists the price of each action the sender may use. Console sees them all. Prices are read
	 * with getString, so they appear exactly as written in the config.
	 */
	private void getPrices(CommandSender sender) {
		boolean isPlayer = (sender instanceof Player);
		
		// Inform player of the warp functions that they have access to.
		sender.sendMessage(ChatColor.GOLD+" - = [ "+ChatColor.RED+"EconomyWarp Prices"+ChatColor.GOLD+" ] = - ");
		if (!isPlayer || permission.has((Player) sender, "economywarp.warp"))
		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.YELLOW+"Warp - "+ChatColor.AQUA+config.getString("settings.warpCost"));
		if (!isPlayer || permission.has((Player) sender, "economywarp.warp.other"))
		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.YELLOW+"Warp Other - "+ChatColor.AQUA+config.getString("settings.warpOtherCost"));
		if (!isPlayer || permission.has((Player) sender, "economywarp.warp.create"))
		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.YELLOW+"Create - "+ChatColor.AQUA+config.getString("settings.createCost"));
		if (!isPlayer || permission.has((Player) sender, "economywarp.warp.rename"))
		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.YELLOW+"Rename - "+ChatColor.AQUA+config.getString("settings.renameCost"));
		if (!isPlayer || permission.has((Player) sender, "economywarp.warp.set"))
		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.YELLOW+"Set - "+ChatColor.AQUA+config.getString("settings.setCost"));
		if (!isPlayer || permission.has((Player) sender, "economywarp.warp.remove"))
		sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.YELLOW+"Remove - "+ChatColor.AQUA+config.getString("settings.removeCost"));
		// The share price is listed only while sharing is enabled, matching the check in
		// shareWarp.
		if (config.getBoolean("settings.allowSharing")) {
			if (!isPlayer || permission.has((Player) sender, "economywarp.warp.share"))
			sender.sendMessage(ChatColor.GOLD+" * "+ChatColor.YELLOW+"Share - "+ChatColor.AQUA+config.getString("settings.shareCost"));
		}
		
	}
	
	/**
	 * Player forms: "/spawn" sends the sender to the spawn of their own world, "/spawn all" does
	 * the same for everyone in that world, and "/spawn <player>" does it for one online player.
	 * "/spawn <world> <player|all>" uses the named world instead. Console has only the
	 * two-argument form, with no permission checks.
	 */
	private void spawn(CommandSender sender, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (args.length == 0) {
				if (permission.has(player, "economywarp.spawn")) {
					try {
						// Only the world name is passed. DoSpawnCommand gets the sender and that
						// one-element array.
						new DoSpawnCommand(sender, new String[] {player.getWorld().getName()}, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!(sender instanceof Player)) {
					sender.sendMessage("*CONSOLE* cannot be teleported to spawn!");
				}else {
					sender.sendMessage(ChatColor.RED+"You do not have permission!");
				}
					
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("all")) {
					if (permission.has(player, "economywarp.spawn.all")) {
						// Looks the world up again by the sender's world name, so the loop covers
						// every player currently in the sender's world, including the sender.
						for (Player p : server.getWorld(player.getWorld().getName()).getPlayers()) {
							try {
								new DoSpawnCommand(p, new String[] {player.getWorld().getName()}, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The notice is sent straight after construction, whether or not the
							// constructor threw.
							p.sendMessage(ChatColor.RED+"You have been warped to spawn by "+sender.getName()+"!");
						}
					} else {
						sender.sendMessage(ChatColor.RED+"You do not have permission!");
					}
				} else {
					if (permission.has(player, "economywarp.spawn.other")) {
						// Server.getPlayer returns null for a player who is not online. The spawn
						// used is in the sender's world, not the target's.
						Player p = server.getPlayer(args[0]);
						if (p == null) { sender.sendMessage(ChatColor.YELLOW+"No player by that name is online."); return; }
						try {
							new DoSpawnCommand(p, new String[] {player.getWorld().getName()}, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						p.sendMessage(ChatColor.RED+"You have been warped to spawn by "+sender.getName()+"!");
					} else {
						sender.sendMessage(ChatColor.RED+"You do not have permission!");
					}
				}
			} else if (args.length == 2) {
				// Checked before the all/player split, so a world name that doesn't exist stops
				// both forms.
				if (server.getWorld(args[0]) == null) { sender.sendMessage(ChatColor.YELLOW+"No world by that name exists."); return; }
				if (args[1].equalsIgnoreCase("all")) {
					if (permission.has(player, "economywarp.spawn.all")) {
						for (Player p : server.getWorld(args[0]).getPlayers()) {
							try {
								new DoSpawnCommand(p, new String[] {args[0]}, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							p.sendMessage(ChatColor.RED+"You have been warped to spawn by "+sender.getName()+"!");
						}
					} else {
						sender.sendMessage(ChatColor.RED+"You do not have permission!");
					}
				} else {
					if (permission.has(player, "economywarp.spawn.other")) {
						Player p = server.getPlayer(args[1]);
						if (p == null) { sender.sendMessage(ChatColor.YELLOW+"No player by that name is online."); return; }
						try {
							new DoSpawnCommand(p, new String[] {args[0]}, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						p.sendMessage(ChatColor.RED+"You have been warped to spawn by "+sender.getName()+"!");
					} else {
						sender.sendMessage(ChatColor.RED+"You do not have permission!");
					}
				}
			} else {
				sender.sendMessage(ChatColor.RED+"Invalid syntax!  Try "+ChatColor.GREEN+"/spawn [player]"+ChatColor.RED+" or "+ChatColor.GREEN+"/spawn <world> <player|all>"+ChatColor.RED+".");
			}
		} else {
			// Console can use only the explicit world form, since it has no world of its own.
			if (args.length == 2) {
				if (server.getWorld(args[0]) == null) { sender.sendMessage(ChatColor.YELLOW+"No world by that name exists."); return; }
				if (args[1].equalsIgnoreCase("all")) {
					for (Player p : server.getWorld(args[0]).getPlayers()) {
						try {
							new DoSpawnCommand(p, new String[] {args[0]}, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						p.sendMessage(ChatColor.RED+"You have been warped to spawn by "+sender.getName()+"!");
					}
				} else {
					Player p = server.getPlayer(args[1]);
					if (p == null) { sender.sendMessage(ChatColor.YELLOW+"No player by that name is online."); return; }
					try {
						new DoSpawnCommand(p, new String[] {args[0]}, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					p.sendMessage(ChatColor.RED+"You have been warped to spawn by "+sender.getName()+"!");
				}
			} else {
				sender.sendMessage(ChatColor.RED+"Invalid syntax! Try /spawn [player] or /spawn <world> <player|all>");
			}
		}
	}
	
	/**
	 * "/home" warps the sender to their own home, "/home help" prints usage and "/home set"
	 * creates or moves the home. Other arguments do nothing.
	 */
	private void home(CommandSender sender, String[] args) {
		
		// Try: /home
		if (!(sender instanceof Player)) {
			sender.sendMessage("There are no available options for this command from *CONSOLE*.");
			return;
		}
		if (args.length == 0 && permission.has((Player) sender, "economywarp.home")) {
		
			try {
				// Uses the same target, owner and name array as warp(), with the sender as both
				// target and owner.
				DoWarpCommand asyncCommand = new DoWarpCommand(sender, new String[] {sender.getName(), sender.getName(), "home"}, true);
				asyncCommand.sql = this.sql;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (args.length == 0) {
			sender.sendMessage(ChatColor.RED+"You do not have permission!");
		// Try: /home help
		} else if (args[0].equalsIgnoreCase("help")) {
			homeHelp(sender);
		// Try: /home set
		} else if (args[0].equalsIgnoreCase("set")) {
			setHome(sender);
		}
	}
	
	private void homeHelp(CommandSender sender) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("There are no available options for this command from *CONSOLE*.");
			return;
		}
		if (permission.has((Player) sender, "economywarp.home")) {

			sender.sendMessage(ChatColor.GOLD+" - = [ "+ChatColor.RED+"EconomyWarp - "+ChatColor.YELLOW+plugin.getDescription().getVersion()+ChatColor.GOLD+" ] = - ");
			sender.sendMessage(ChatColor.GOLD+" * Usage: "+ChatColor.GREEN+"/home [set]");
			sender.sendMessage(ChatColor.GOLD+"With no argument will warp you to your home.");
			sender.sendMessage(ChatColor.GOLD+"With the \"set\" argument, will update your home.");
		} else {
			sender.sendMessage(ChatColor.RED+"You do not have permission!");
		}
	}
	
	/**
	 * The cast can't fail here, because home() returns for console before it routes to setHome.
	 */
	private void setHome(CommandSender sender) {
		if (permission.has ((Player) sender, "economywarp.home")) {
			// Goes through createWarp, which inserts a new home for free or moves an existing one
			// through setWarp.
			createWarp(sender, sender.getName(), "home");
		} else {
			sender.sendMessage(ChatColor.RED+"You do not have permission!");
		}
	}
	
	private void up(CommandSender sender) {
		
		if (sender instanceof Player) {
			if (permission.has((Player) sender, "economywarp.up")) {
				try {
					// The mode string "up" or "top" is the only argument DoUpCommand receives.
					new DoUpCommand(sender, new String[] {"up"}, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			}
		} else {
			sender.sendMessage("You cannot perform this action from *CONSOLE*");
		}
	}
		
	private void top(CommandSender sender) {

		if (sender instanceof Player) {
			if (permission.has((Player) sender, "economywarp.top")) {
				try {
					new DoUpCommand(sender, new String[] {"top"}, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			}
		} else {
			sender.sendMessage("You cannot perform this action from *CONSOLE*");
		}
	}
	
	private void back(CommandSender sender, String[] args) {
		// "/back list" prints the name of every player with an entry in lastLocation. Console can
		// always do this, and players need the admin.help node. A player without that node falls
		// through to a normal back teleport.
		if (args.length == 1 && args[0].equalsIgnoreCase("list") && (!(sender instanceof Player) || permission.has((Player) sender, "economywarp.admin.help"))) {
			for (Player p : lastLocation.keySet()) {
				sender.sendMessage(" - "+p.getName());
			}
			return;
		}
		if (sender instanceof Player) {
			if (permission.has((Player) sender, "economywarp.back")) {
				try {
					new DoBackCommand(sender, new String[] {}, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			}
		} else {
			sender.sendMessage("You cannot perform this action from *CONSOLE*");
		}
	}
	
	/**
	 * Enforces settings.randomCooldown in minutes per player before creating a DoRandomCommand. A
	 * player with no recorded use goes straight through.
	 */
	private void random(CommandSender sender) {
		if (sender instanceof Player) {
			if (permission.has((Player) sender, "economywarp.random")) {
				if (randomCooldowns.containsKey(sender)) {
					// test is the earliest start time that would still be cooling down. The
					// cooldown times 60000 is int arithmetic, so values above 35791 minutes
					// overflow before the result becomes a long.
					long test = new Date().getTime()-(config.getInt("settings.randomCooldown")*60000);
					if (randomCooldowns.get(sender) > test) {
						// Gives the remaining minutes, rounded down. With a cooldown of 10 and a
						// last use 3 minutes ago, stored − test is 420000 ms, so the message says
						// 7. With 30 seconds left it says 0.
						int diff = (int) ((randomCooldowns.get(sender)-test) / 60000);
						sender.sendMessage("Your cooldown has not expired yet. Please wait another "+diff+" minutes.");
						return;
					}
				}
				try {
					// The time is recorded before the command object is built, so the cooldown
					// starts even if the constructor throws.
					randomCooldowns.put((Player) sender, new Date().getTime());
					new DoRandomCommand(sender, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sender.sendMessage(ChatColor.RED+"You do not have permission!");
			}
		} else {
			sender.sendMessage("You cannot perform this action from *CONSOLE*");
		}
	}
	
	/**
	 * Re-reads config.yml from disk. Only the configuration is refreshed: the worlds map,
	 * useWorldGroups and the database connection keep what onEnable set up.
	 */
	private void reload(CommandSender sender) {

		if (!(sender instanceof Player) || permission.has((Player) sender, "economywarp.admin.reload")) {
			
			reloadConfig();
			// Must be reassigned because reloadConfig replaces the object that getConfig returns,
			// and the static field would otherwise keep the old values.
			config = getConfig();
			sender.sendMessage("Configuration reloaded!");
		} else {
			sender.sendMessage(ChatColor.RED+"You do not have permission!");
		}
	}
	
	private void setupDatabase(CommandSender sender, String[] args) {
		
		if (!(sender instanceof Player) || permission.has((Player) sender, "economywarp.admin.setdb")) {
			
			// Needs all six values after "setdb". For example, "/warp setdb localhost 3306 user pw
			// warps ew_" connects to database warps and uses tables prefixed ew_.
			if (args.length == 7) {
				reloadConfig();
				config = getConfig();
				// setdb arguments map in the order host, port, user, pass, name, prefix, which
				// differs from the MySQL constructor order. The port is stored as a number.
				config.set("database.host", args[1]);
				// A port that isn't a number throws NumberFormatException after the host has been
				// set in memory but before saveConfig runs, so the file on disk is unchanged.
				config.set("database.port", Integer.parseInt(args[2]));
				config.set("database.user", args[3]);
				config.set("database.pass", args[4]);
				config.set("database.name", args[5]);
				config.set("database.prefix", args[6]);
				saveConfig();
				try {
					// Reconnects straight away with the saved values, closing the old connection
					// and running the schema update for the new prefix.
					getDatabaseConnection();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Invalid syntax! For more information see: /warp help.");
		}
	}

	/**
	 * Fills in WorldGroup for existing rows from the loaded worlds map. Each mapped world gets one
	 * UPDATE, so with world→survival every row whose World is "world" gets WorldGroup 'survival'.
	 * Rows in worlds that have no group are left alone, and the command does nothing when groups
	 * are off.
	 */
	private void fixDatabase(CommandSender sender) {
		
		if (!(sender instanceof Player) || permission.has((Player) sender, "economywarp.admin.fixdb")) {
			
			if (useWorldGroups) {
				
				if (!sql.isOpen()) { sql.open(); }
				String prefix = config.getString("database.prefix");
				for (String w : worlds.keySet()) {
					// Each UPDATE is caught on its own, so one failure doesn't stop the remaining
					// worlds.
					try {
						sql.query("UPDATE "+prefix+"Warps SET WorldGroup = '"+escape(worlds.get(w))+"' WHERE World = '"+escape(w)+"'");
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
			} else {
				return;
			}
		} else {
			return;
		}
	}
	
	/**
	 * Returns null for a world that isn't in any group. Callers that pass that null through escape
	 * and into a query end up with the quoted text 'null' in the SQL.
	 */
	public static String getWorldGroup(String world) {
		return worlds.get(world);
	}

	// Escapes a value for use inside a single-quoted SQL string literal.
	private static String escape(String value) {
		// A null input returns null, so the concatenating callers above write the word null inside
		// the quotes.
		if (value == null) { return null; }
		// Doubles each backslash and each single quote. For example, O'Neil becomes O''Neil and
		// a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * The switch has no default, so only these four materials return false and every other
	 * material returns true.
	 */
	public static boolean isSafe(Material material) {
		switch (material) {
			case LAVA:
			case STATIONARY_LAVA:
			case FIRE:
			case CACTUS:
				return false;
		}
		return true;
	}

	/**
	 * Returns true only for the materials listed here. Every other material, solid blocks
	 * included, falls through to false.
	 */
	public static boolean canIgnore(Material material) {
		switch (material) {
			case AIR:
			case SAPLING:
			case POWERED_RAIL:
			case DETECTOR_RAIL:
			case WEB:
			case LONG_GRASS:
			case DEAD_BUSH:
			case YELLOW_FLOWER:
			case RED_ROSE:
			case BROWN_MUSHROOM:
			case RED_MUSHROOM:
			case TORCH:
			case REDSTONE_WIRE:
			case CROPS:
			case SIGN_POST:
			case RAILS:
			case WALL_SIGN:
			case LEVER:
			case STONE_PLATE:
			case WOOD_PLATE:
			case REDSTONE_TORCH_OFF:
			case REDSTONE_TORCH_ON:
			case STONE_BUTTON:
			case SNOW:
			case SUGAR_CANE_BLOCK:
			case DIODE_BLOCK_OFF:
			case DIODE_BLOCK_ON:
			case VINE:
			case TRIPWIRE_HOOK:
			case TRIPWIRE:
			case CARROT:
			case POTATO:
			case GOLD_PLATE:
			case REDSTONE_COMPARATOR_OFF:
			case REDSTONE_COMPARATOR_ON:
			case ACTIVATOR_RAIL:
			case CARPET:
			case SIGN:
			case BOAT:
			case NETHER_STALK:
				return true;
		}
		return false;
	}
	
}
