/*
 * Checks that /warp help shows only the lines whose nodes the sender holds. Help is split into
 * player, admin and mod levels, each pointing to the others. The console sees the full lists.
 * /warp prices lists only the costs of actions the sender may perform.
 */
package org.gardedex.economywarp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HelpTest extends ConsoleFixture
{
    @Test
    void helpShowsEachLevelThePlayerHolds()
    {
        // Steve holds help and admin.help but not mod.help. He holds warp.list but not
        // warp.create.
        join("Steve", 0, "help", "admin.help", "warp.list", "warp.all");
        String help = run("Steve /warp help");
        assertTrue(help.contains("Steve:  * /warp list - Show your available warps."));
        assertFalse(help.contains("/warp create <warp>"));
        assertTrue(help.contains("Steve:  - For admin help, use '/warp help admin'."));
        assertFalse(help.contains("moderator"));
        String admin = run("Steve /warp help admin");
        assertTrue(admin.contains("Steve:  - For player help, use '/warp help'."));
        assertTrue(admin.contains("Steve:  * /warp all <warp> - Warps all players to <warp>."));
        assertFalse(admin.contains("/warp setdb"));
    }

    @Test
    void modHelpAsksForTheNodesTheListsCheck()
    {
        join("Mod", 0, "mod.help", "warp.list.other", "warp.list.all");
        String help = run("Mod /warp help mod");
        assertTrue(help.contains("Mod:  * /warp list <player> - List all warps for <player>."));
        assertTrue(help.contains("Mod:  * /warp list all <page> - List all warps on <page>"));
        // The mod page has no pointer to player help, because Mod lacks the help node.
        assertFalse(help.contains("/warp help'"));
    }

    @Test
    void helpWithoutPermissionAndTheConsolesLists()
    {
        join("Steve", 0);
        // Bare /warp is refused to a player with no nodes.
        assertTrue(run("Steve /warp").contains("Steve: You do not have permission!"));
        String console = run("/warp help");
        assertTrue(console.contains("CONSOLE:  * /warp list all <page> - List all warps on <page>"));
        assertTrue(console.contains("CONSOLE:  * /warp fixdb - Fixes database entries after an update."));
    }

    @Test
    void pricesShowWhatTheSenderMayDo()
    {
        join("Steve", 0, "warp", "warp.rename");
        String prices = run("Steve /warp prices");
        assertTrue(prices.contains("Steve:  * Warp - 5.0"));
        assertTrue(prices.contains("Steve:  * Rename - 5.0"));
        assertFalse(prices.contains("Create"));
        // The console holds no nodes, yet it sees every price, such as share.
        assertTrue(run("/warp prices").contains("CONSOLE:  * Share - 5.0"));
    }
}
