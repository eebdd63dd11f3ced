/*
 * Exercises warp management against the database: list, create, rename, set, info, remove, share
 * and accept. It covers one's own warps, another owner's and those of the universal owner "all".
 * Each test checks both the messages and the rows in ew_Warps. Balances prove what each action
 * charged: 10 to create; 5 to rename, set, share or warp; nothing for the console, cost-exempt
 * players or refused commands.
 */
package org.gardedex.economywarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class WarpsTest extends ConsoleFixture
{
    /**
     * Nodes for every management command. Most tests pass the whole set to join.
     */
    static final String[] ALL = {"warp", "warp.create", "warp.create.other", "warp.create.all",
            "warp.rename", "warp.rename.other", "warp.rename.all", "warp.set", "warp.info",
            "warp.remove", "warp.share", "warp.list", "warp.list.other", "warp.list.all"};

    @Test
    void listsOwnOthersAndAllByPage() throws Exception
    {
        join("Steve", 100, ALL);
        run("Steve /warp create a", "Steve /warp create all town", "Steve /warp create Alex b");
        String own = run("Steve /warp list");
        // A warp owned by "all" shows among Steve's own, starred.
        assertTrue(own.contains("Steve:  - a\n") && own.contains("Steve:  - town*\n"));
        // b belongs to Alex, so it is not in Steve's list.
        assertFalse(own.contains(" - b"));
        assertTrue(run("/warp list Alex").contains("CONSOLE:  - b\n"));
        for ( int i = 0; i < 6; i++ )
        {
            // These rows are inserted straight into the table, without coordinates.
            sql("INSERT INTO ew_Warps (owner, name, world) VALUES ('Zed', 'z" + i + "', 'world')");
        }
        // Nine warps exist (a, town, b and z0 to z5). Page 1 prints eight lines and page 2 the one
        // left, a Zed warp.
        assertEquals(8, run("Steve /warp list all 1").split("\n").length);
        assertTrue(run("Steve /warp list all 2").matches("Steve:  - Zed : z\\d\n"));
    }

    @Test
    void createForSelfOtherAndAllIsCharged() throws Exception
    {
        join("Steve", 35, ALL);
        run("tp Steve world 10 70 20");
        assertTrue(run("Steve /warp create a").contains("Steve: Warp created! (Charged: 10.0)"));
        run("Steve /warp create Alex b", "Steve /warp create all town");
        // The owner is the named player, "all", or the sender.
        assertEquals(List.of("Alex b", "all town", "Steve a"),
                rows("SELECT owner, name FROM ew_Warps ORDER BY owner"));
        // FLOAT(12,2) columns keep the position to two decimals.
        assertEquals(List.of("world 10.00 70.00 20.00"), rows("SELECT world, x, y, z FROM ew_Warps WHERE name = 'a'"));
        // 35 minus three creates at 10 leaves 5.
        assertEquals(5, balance("Steve"));
    }

    @Test
    void chargesNeedTheWholeCostAndSpareTheExempt() throws Exception
    {
        join("Steve", 10, "warp.create");
        join("Alex", 9.99, "warp.create");
        join("Op", 0, "warp.create", "warp.create.costexempt");
        run("Steve /warp create a");
        // Exactly the cost is enough and leaves 0. Alex's 9.99 is refused and left untouched.
        assertEquals(0, balance("Steve"));
        assertTrue(run("Alex /warp create a").contains("Alex: You can't afford that!"));
        assertEquals(9.99, balance("Alex"));
        // The costexempt node makes creating free.
        assertTrue(run("Op /warp create a").contains("Op: Warp created! (Charged: 0.0)"));
        // Alex's refused create left no row.
        assertEquals(List.of("Op", "Steve"), rows("SELECT owner FROM ew_Warps ORDER BY owner"));
    }

    @Test
    void renameOwnOthersAndEveryones() throws Exception
    {
        join("Steve", 100, ALL);
        run("Steve /warp create a", "Steve /warp create Alex b", "Steve /warp create all c");
        assertTrue(run("Steve /warp rename a a2").contains("Steve: Warp updated! (Charged: 5.0)"));
        run("Steve /warp rename Alex b b2", "Steve /warp rename all c c2");
        assertEquals(List.of("Alex b2", "all c2", "Steve a2"),
                rows("SELECT owner, name FROM ew_Warps ORDER BY owner"));
        // 100 minus 30 for three creates and 15 for three renames at 5 leaves 55.
        assertEquals(55, balance("Steve"));
    }

    @Test
    void theConsoleRenamesAndRemovesForFree() throws Exception
    {
        // The warps are inserted directly, with no player online.
        sql("INSERT INTO ew_Warps (owner, name, world) VALUES ('Steve', 'a', 'world'), ('all', 'c', 'world')");
        assertTrue(run("/warp rename Steve a b").contains("CONSOLE: Warp updated! (Charged: 0.0)"));
        assertTrue(run("/warp remove all c").contains("CONSOLE: Warp removed! (Charged: 0.0)"));
        assertEquals(List.of("Steve b"), rows("SELECT owner, name FROM ew_Warps"));
    }

    @Test
    void setMovesTheWarpToTheSender() throws Exception
    {
        join("Steve", 100, ALL);
        run("Steve /warp create a", "tp Steve world -3 80 7");
        assertTrue(run("Steve /warp set a").contains("Steve: Warp updated! (Charged: 5.0)"));
        assertEquals(List.of("world -3.00 80.00 7.00"), rows("SELECT world, x, y, z FROM ew_Warps"));
        // 100 minus 10 to create and 5 to set leaves 85.
        assertEquals(85, balance("Steve"));
    }

    @Test
    void namesThatAreTakenReservedOrUnknown() throws Exception
    {
        join("Steve", 100, ALL);
        run("Steve /warp create a", "Steve /warp create all town");
        assertTrue(run("Steve /warp create a").contains("Steve: Warp by that name already exists for \"Steve\"."));
        // A name held by a universal warp also counts as taken.
        assertTrue(run("Steve /warp create town").contains("already exists"));
        // "all" on its own is read as the warp name and refused.
        assertTrue(run("Steve /warp create all").contains("Steve: Invalid name (\"all\") for warp."));
        assertTrue(run("Steve /warp rename a all").contains("Steve: You cannot use \"all\" as a warp name."));
        // home is reserved: rename, remove and share refuse it, and /warp home points to /home.
        assertTrue(run("Steve /warp rename home b").contains("Steve: You cannot rename your home."));
        assertTrue(run("Steve /warp remove home").contains("Steve: You cannot remove your home."));
        assertTrue(run("Steve /warp share home Alex").contains("Steve: You cannot share your home warp."));
        assertTrue(run("Steve /warp home").contains("Steve: Invalid syntax! Try /home"));
        assertTrue(run("Steve /warp nowhere").contains("Steve: No warp by that name exists for \"Steve\"."));
        assertEquals(List.of("all town", "Steve a"), rows("SELECT owner, name FROM ew_Warps ORDER BY owner"));
        // Only the two successful creates were charged: 100 minus 20 leaves 80.
        assertEquals(80, balance("Steve"));
    }

    @Test
    void infoShowsPlaceAndSharer()
    {
        join("Steve", 100, ALL);
        join("Alex", 0, "warp.info");
        run("tp Steve world 10 70 20", "Steve /warp create a", "Steve /warp share a Alex");
        String info = run("Steve /warp info a");
        // The check reads only the start of each coordinate, so the decimal format does not
        // matter.
        assertTrue(info.contains("Steve:  - [a] - \nSteve:  - world = world\nSteve:  - x = 10"));
        assertTrue(info.contains("Steve:  - y = 70") && info.contains("Steve:  - z = 20"));
        assertFalse(info.contains("Shared By"));
        // Alex's shared copy names its sharer and starts unaccepted. Steve's original shows no
        // sharer line.
        assertTrue(run("Alex /warp info a").contains("Alex:  - Shared By: Steve\nAlex:  - Accepted: false"));
    }

    @Test
    void removeIsChargedUnlessUnaccepted() throws Exception
    {
        join("Steve", 100, ALL);
        join("Alex", 0, "warp.remove");
        EconomyWarp.config.set("settings.removeCost", 3);
        run("Steve /warp create a", "Steve /warp create b", "Steve /warp share b Alex");
        assertTrue(run("Steve /warp remove a").contains("Steve: Warp removed! (Charged: 3.0)"));
        // Removing an unaccepted shared copy is free.
        assertTrue(run("Alex /warp remove b").contains("Alex: Warp removed! (Charged: 0.0)"));
        assertEquals(List.of("Steve b"), rows("SELECT owner, name FROM ew_Warps"));
        // 100 minus 20 to create, 5 to share and 3 to remove leaves 72.
        assertEquals(72, balance("Steve"));
    }

    @Test
    void shareMakesAPendingCopyAcceptedUnderANewName() throws Exception
    {
        join("Steve", 100, ALL);
        join("Alex", 100, "warp", "warp.list");
        run("Steve /warp create a", "Steve /warp create b");
        assertTrue(run("Steve /warp share a Alex").contains("Steve: Warp shared! (Charged: 5.0)"));
        // Sharing inserts a copy owned by Alex, with the same name, sharedBy Steve and accepted 0.
        assertEquals(List.of("a Steve 0"), rows("SELECT name, sharedBy, accepted FROM ew_Warps WHERE owner = 'Alex'"));
        assertTrue(run("Alex /warp list").contains("Alex:  - a*\n"));
        // A pending copy is listed but cannot be warped to until accepted.
        assertTrue(run("Alex /warp a").contains("Alex: No warp by that name exists"));
        assertTrue(run("Alex /warp accept a home").contains("You cannot use \"all\" or \"home\" as a warp name."));
        assertTrue(run("Alex /warp accept a mine").contains("Alex: Warp accepted and named \"mine\"!"));
        assertTrue(run("Alex /warp mine").contains("Alex: Warp successful! (Charged: 5.0)"));
        run("Steve /warp share b Alex");
        // The accepted name may not clash with Alex's existing warps, so b stays pending.
        assertTrue(run("Alex /warp accept b mine").contains("Alex: You already have a warp by that name!"));
        assertEquals(List.of("b 0", "mine 1"), rows("SELECT name, accepted FROM ew_Warps WHERE owner = 'Alex' ORDER BY name"));
    }

    @Test
    void sharingCanBeSwitchedOff()
    {
        join("Steve", 100, ALL);
        run("Steve /warp create a");
        // With sharing off, share is refused as if the node were missing, even though Steve holds
        // warp.share.
        EconomyWarp.config.set("settings.allowSharing", false);
        assertTrue(run("Steve /warp share a Alex").contains("Steve: You do not have permission!"));
    }
}
