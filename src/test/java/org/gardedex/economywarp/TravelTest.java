/*
 * Drives the teleport commands end to end: warps to one's own, others' and universal warps,
 * sending others, warp all, spawn, home, up, top, back and random. Each test places players and
 * blocks with console lines such as tp and setblock. It then runs the player's command and reads
 * the "teleported to" lines, balances and locations. Prices come from the default config, 10 to
 * create and 5 to warp, unless a test changes them through EconomyWarp.config.
 */
package org.gardedex.economywarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class TravelTest extends ConsoleFixture
{
    @Test
    void warpToOwnAndOthersWarpsAndSendAnother()
    {
        // warp.other lets Steve use Alex's warps, and warp.other.toother lets him send another
        // player to one.
        join("Steve", 100, "warp", "warp.create", "warp.create.all", "warp.other", "warp.other.toother");
        join("Alex", 10, "warp.create");
        run("tp Steve world 10 64 10", "Steve /warp create a", "tp Alex world -20 64 5", "Alex /warp create b");
        run("tp Steve world 50 64 50", "tp Alex world 50 64 60");
        // The teleport line comes before the success message.
        assertTrue(run("Steve /warp a").contains("Steve teleported to world 10.0, 64.0, 10.0\nSteve: Warp successful! (Charged: 5.0)"));
        assertTrue(run("Steve /warp Alex b").contains("Steve teleported to world -20.0, 64.0, 5.0"));
        String sent = run("Steve /warp Alex Steve a");
        assertTrue(sent.contains("Alex teleported to world 10.0, 64.0, 10.0"));
        assertTrue(sent.contains("Alex: You have been warped by Steve!"));
        // 100 minus 10 to create a, then 5 each for warping to a, to Alex's b and sending Alex to
        // a, leaves 75.
        assertEquals(75, balance("Steve"));
        String console = run("/warp Steve Alex b");
        // The console warps Steve for free.
        assertTrue(console.contains("Steve teleported to world -20.0, 64.0, 5.0\nCONSOLE: Warp successful! (Charged: 0.0)"));
        run("tp Steve world 0 64 -9", "Steve /warp create all hub", "tp Steve world 50 64 50");
        // A warp owned by "all" is found by its bare name. The assertion stops before the charged
        // amount.
        assertTrue(run("Steve /warp hub").contains("Steve teleported to world 0.0, 64.0, -9.0\nSteve: Warp successful!"));
    }

    @Test
    void warpAllSendsEveryoneOnline()
    {
        join("Steve", 100, "warp.create", "warp.create.all", "warp.all");
        join("Alex", 0);
        run("tp Steve world 10 64 10", "Steve /warp create a", "tp Steve world 0 64 -9", "Steve /warp create all town");
        String all = run("Steve /warp all a");
        assertTrue(all.contains("Steve teleported to world 10.0, 64.0, 10.0"));
        // The sender is moved too, and every other player is told who sent them.
        assertTrue(all.contains("Alex teleported to world 10.0, 64.0, 10.0\nAlex: You have been warped by Steve!"));
        assertTrue(run("Steve /warp all town").contains("Alex teleported to world 0.0, 64.0, -9.0\nAlex: You have been warped by Steve!"));
        // With groups off the console may send everyone. WorldGroupsTest shows the refusal when
        // groups are on.
        assertTrue(run("/warp all town").contains("Alex teleported to world 0.0, 64.0, -9.0"));
        // An unknown name is reported against the owner "all".
        assertTrue(run("/warp all nowhere").contains("CONSOLE: No warp by that name exists for \"all\"."));
    }

    @Test
    void spawnSendsSelfAPlayerOrAWorld() throws Exception
    {
        join("Steve", 0, "spawn", "spawn.other", "spawn.all");
        join("Alex", 0);
        // Bob joins in the nether, so he stays out of Steve's /spawn all, which moves only players
        // in Steve's world.
        run("world nether", "join Bob nether", "tp Steve world 9 64 9", "tp Alex world 9 64 9", "tp Bob nether 9 64 9");
        assertTrue(run("Steve /spawn").contains("Steve teleported to world 0.5, 64.0, 0.5"));
        String other = run("Steve /spawn Alex");
        // When another player is sent, the notice comes before the teleport.
        assertTrue(other.contains("Alex: You have been warped to spawn by Steve!\nAlex teleported to world 0.5, 64.0, 0.5"));
        run("tp Steve world 9 64 9", "tp Alex world 9 64 9");
        String all = run("Steve /spawn all");
        assertTrue(all.contains("Steve teleported to world 0.5") && all.contains("Alex teleported to world 0.5"));
        assertFalse(all.contains("Bob"));
        // The console names a world and moves the players in it to that world's spawn.
        assertTrue(run("/spawn nether all").contains("Bob: You have been warped to spawn by CONSOLE!\nBob teleported to nether 0.5, 64.0, 0.5"));
        // Comparing the whole output shows that an unknown player gives exactly one line.
        assertEquals("Steve: No player by that name is online.\n", run("Steve /spawn Nobody"));
        assertEquals("CONSOLE: No world by that name exists.\n", run("/spawn nowhere all"));
        run("tp Alex world 9 64 9");
        // Constructing DoSpawnCommand directly carries out the teleport, without any command line.
        new DoSpawnCommand(this.server.getPlayer("Alex"), new String[] {"world"}, false);
        assertEquals(0.5, at("Alex").getX());
    }

    @Test
    void homeIsSetForFreeAndUsedForHomeCost()
    {
        join("Steve", 5, "home");
        // homeCost makes using home cost 2, while setting it stays free.
        EconomyWarp.config.set("settings.homeCost", 2);
        run("tp Steve world 10 64 10");
        assertTrue(run("Steve /home set").contains("Steve: Warp created! (Charged: 0.0)"));
        run("tp Steve world 20 64 20");
        assertTrue(run("Steve /home set").contains("Steve: Warp updated! (Charged: 0.0)"));
        run("tp Steve world 0 64 0");
        assertTrue(run("Steve /home").contains("Steve teleported to world 20.0, 64.0, 20.0\nSteve: Warp successful! (Charged: 2.0)"));
        // 5 minus only the 2 for /home leaves 3.
        assertEquals(3, balance("Steve"));
        assertTrue(run("Steve /home help").contains("Steve:  * Usage: /home [set]"));
        join("Alex", 5);
        // Alex holds no home node.
        assertEquals("Alex: You do not have permission!\n", run("Alex /home"));
    }

    @Test
    void upNeedsTwoFreeBlocksOrThreeWhenRiding()
    {
        join("Steve", 0, "up");
        join("Alex", 0, "up");
        // With no block placed above Steve yet, /up finds nowhere to land.
        assertTrue(run("Steve /up").contains("Steve: No safe location found!"));
        run("setblock world 0 70 0 STONE", "setblock world 0 73 0 STONE");
        // Stone at 70, air at 71 and 72, and stone at 73 give two free blocks, so Steve stands on
        // the lower stone at y 71.
        assertTrue(run("Steve /up").contains("Steve teleported to world 0.5, 71.0, 0.5"));
        run("tp Steve world 0.5 64 0.5", "ride Steve PIG", "ride Alex BOAT");
        // A rider needs three free blocks. The 71–72 gap is too small, so Steve lands on the stone
        // at 73, at y 74, and his pig moves with him.
        assertTrue(run("Steve /eu").contains("Steve teleported to world 0.5, 74.0, 0.5"));
        assertEquals(74, this.server.getPlayer("Steve").getVehicle().getLocation().getY());
        // /u and /eu are aliases like /up. Alex in a boat lands at the same spot but ends outside
        // any vehicle.
        assertTrue(run("Alex /u").contains("Alex teleported to world 0.5, 74.0, 0.5"));
        assertFalse(this.server.getPlayer("Alex").isInsideVehicle());
    }

    @Test
    void topLandsOnTheHighestSafeBlock()
    {
        join("Steve", 0, "top");
        run("tp Steve world 3 90 3", "ride Steve HORSE");
        // /t is an alias. From y 90, Steve and his horse come down to stand at y 64.
        assertTrue(run("Steve /t").contains("Steve teleported to world 3.5, 64.0, 3.5"));
        assertEquals(64, this.server.getPlayer("Steve").getVehicle().getLocation().getY());
        run("setblock world 3 64 3 LAVA");
        // A lava top block is refused.
        assertTrue(run("Steve /top").contains("Steve: Top block is not safe!"));
        // Clearing the column at 5,5 below 64 leaves no solid block above or below Steve.
        for ( int y = 0; y < 64; y++ )
        {
            run("setblock world 5 " + y + " 5 AIR");
        }
        run("tp Steve world 5 70 5");
        assertTrue(run("Steve /top").contains("Steve: No solid blocks found above or below you. Are you flying over the void?"));
    }

    @Test
    void backReturnsAfterAWarpOrADeath()
    {
        join("Steve", 100, "back", "warp", "warp.create");
        // With no teleport or death yet there is no back place.
        assertTrue(run("Steve /back").contains("Steve: There is nowhere for you to return to."));
        run("Steve /warp create a", "tp Steve world 30 64 30", "Steve /warp a");
        // The warp recorded Steve's spot before it, 30 64 30.
        assertTrue(run("Steve /back").contains("Steve teleported to world 30.0, 64.0, 30.0"));
        run("tp Steve world -8 64 4", "kill Steve");
        // A death also records the spot. /b is an alias.
        assertTrue(run("Steve /b").contains("Steve teleported to world -8.0, 64.0, 4.0"));
    }

    @Test
    void backPlacesAreListedAndDroppedOnQuitAndKick()
    {
        join("Steve", 0, "admin.help");
        join("Alex", 0);
        join("Bob", 0);
        run("tp Alex world 5 64 5", "tp Bob world 5 64 5");
        String list = run("Steve /back list");
        assertTrue(list.contains("Steve:  - Alex") && list.contains("Steve:  - Bob"));
        // Quitting and kicking both drop the player's back place, so the list then prints nothing.
        run("quit Alex", "kick Bob");
        assertEquals("", run("Steve /back list"));
    }

    @Test
    void randomLandsSafelyWithinTheDistancesThenCoolsDown()
    {
        join("Steve", 0, "random");
        EconomyWarp.config.set("settings.randomMinDistance", 5);
        EconomyWarp.config.set("settings.randomMaxDistance", 8);
        EconomyWarp.config.set("settings.randomCooldown", 0);
        // The first ten jumps start from the spawn. The last ten start from Steve's own spot once
        // randomFromPlayer is on. Cooldown 0 allows the repeats.
        for ( int i = 0; i < 20; i++ )
        {
            if ( i == 10 )
            {
                EconomyWarp.config.set("settings.randomFromPlayer", true);
                run("tp Steve world 100.5 64 100.5");
            }
            Location start = at("Steve");
            run("Steve /random");
            double dx = Math.abs(at("Steve").getX() - (i < 10 ? 0.5 : start.getX()));
            double dz = Math.abs(at("Steve").getZ() - (i < 10 ? 0.5 : start.getZ()));
            // Each axis offset must lie from 5 inclusive up to 8 exclusive.
            assertTrue(dx >= 5 && dx < 8 && dz >= 5 && dz < 8, "offset " + dx + ", " + dz);
            // Every landing is at surface height 64.
            assertEquals(64, at("Steve").getY());
        }
        EconomyWarp.config.set("settings.randomCooldown", 10);
        // The last jump has just happened, so just under ten minutes remain, and either rounding
        // (9 or 10) passes.
        assertTrue(run("Steve /random").matches("Steve: Your cooldown has not expired yet. Please wait another (9|10) minutes.\n"));
    }
}
