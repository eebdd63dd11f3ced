/*
 * Runs with world grouping on: world and world2 form group main, and nether forms group hell.
 * Warps are stored per group, and commands see only the sender's group. fixdb stamps existing rows
 * with their world's group. Back places do not survive a move into another group.
 */
package org.gardedex.economywarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldGroupsTest extends ConsoleFixture
{
    @Override
    @BeforeEach
    void start() throws Exception
    {
        // This override replaces the fixture's no-argument start, so JUnit runs it instead,
        // passing a config that enables groups.
        start("settings:\n  useGroups: true\nworldGroups:\n  main: [world, world2]\n  hell: [nether]\n");
        // The console creates the worlds world2 and nether, which the groups name.
        run("world world2", "world nether");
    }

    @Test
    void listCreateWarpAndWarpAllSeeTheSendersGroup() throws Exception
    {
        join("Steve", 100, "warp", "warp.create", "warp.list", "warp.all");
        join("Bob", 0);
        run("tp Steve world 10 64 10", "Steve /warp create a", "tp Steve nether 5 64 5");
        run("Steve /warp create a", "Steve /warp create b");
        // The name a exists once per group, and each row takes its group from the world Steve
        // stood in.
        assertEquals(List.of("a hell nether", "a main world", "b hell nether"),
                rows("SELECT name, WorldGroup, world FROM ew_Warps ORDER BY name, WorldGroup"));
        assertTrue(run("Steve /warp list").contains("Steve:  - b"));
        run("tp Steve world2 0 64 0");
        // world2 is in main, so b, stored in hell, is hidden and cannot be used.
        assertFalse(run("Steve /warp list").contains(" - b"));
        assertTrue(run("Steve /warp b").contains("Steve: No warp by that name exists for \"Steve\"."));
        // a, stored in main from world, is reached from world2.
        assertTrue(run("Steve /warp a").contains("Steve teleported to world 10.0, 64.0, 10.0"));
        assertTrue(run("Steve /warp all b").contains("Steve: No warp by that name exists for \"Steve\"."));
        assertTrue(run("Steve /warp all a").contains("Bob teleported to world 10.0, 64.0, 10.0"));
        // The console has no world from which to pick a group.
        assertTrue(run("/warp all a").contains("CONSOLE: World grouping enabled, must have player context."));
    }

    @Test
    void setMovesUniversalAndOfflineOwnersWarpsInTheSendersGroup() throws Exception
    {
        join("Steve", 100, "warp.create.all", "warp.create.other", "warp.set.all", "warp.set.other");
        run("Steve /warp create all town", "Steve /warp create Alex b", "tp Steve world2 5 64 5");
        assertTrue(run("Steve /warp set all town").contains("Steve: Warp updated! (Charged: 5.0)"));
        run("Steve /warp set Alex b");
        // Both warps move to world2 at x 5, even though Alex never joined.
        assertEquals(List.of("Alex world2 5.00", "all world2 5.00"), rows("SELECT owner, world, x FROM ew_Warps ORDER BY owner"));
    }

    @Test
    void fixdbRestampsTheRowsOfEachGroupedWorld() throws Exception
    {
        sql("INSERT INTO ew_Warps (owner, name, world) VALUES ('Steve', 'a', 'world'), ('Steve', 'b', 'nether'), ('Steve', 'c', 'far')");
        run("/warp fixdb");
        // far belongs to no group, so its row stays null.
        assertEquals(List.of("a main", "b hell", "c null"), rows("SELECT name, IFNULL(WorldGroup, 'null') FROM ew_Warps ORDER BY name"));
    }

    @Test
    void aChangeIntoAnotherGroupDropsTheBackPlace()
    {
        join("Steve", 0, "back");
        run("tp Steve world2 3 64 3");
        // world2 shares main with world, so the back place at the spawn of world stays.
        assertTrue(run("Steve /back").contains("Steve teleported to world 0.5, 64.0, 0.5"));
        run("tp Steve nether 3 64 3");
        // Moving into hell drops it.
        assertTrue(run("Steve /back").contains("Steve: There is nowhere for you to return to."));
    }
}
