// Stand-in for a permissions plug-in behind Vault: permission nodes by player name, kept in memory.
package consoleserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;

public class MemoryPermission extends Permission
{
    private final Map<String, Set<String>> nodes = new HashMap<String, Set<String>>();

    @Override
    public boolean has(final Player player, final String permission)
    {
        return this.nodes.getOrDefault(player.getName(), Set.of()).contains(permission);
    }

    public void add(final String playerName, final String permission)
    {
        this.nodes.computeIfAbsent(playerName, name -> new HashSet<String>()).add(permission);
    }
}
