// Stand-in for the Bukkit API (the Minecraft server is the host): whoever sends a command.
package org.bukkit.command;

public interface CommandSender
{
    String getName();

    void sendMessage(String message);
}
