// Stand-in for the Bukkit API (the Minecraft server is the host): a plug-in.
package org.bukkit.plugin;

public interface Plugin
{
    void onEnable();

    void onDisable();
}
