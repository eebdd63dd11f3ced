// Stand-in for the Bukkit API (the Minecraft server is the host): chat colours, each printing as its colour code.
package org.bukkit;

public enum ChatColor
{
    AQUA('b'), BLUE('9'), GOLD('6'), GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(final char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00A7" + this.code;
    }
}
