// Stand-in for the Bukkit API (the Minecraft server is the host): a player online.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender
{
}
