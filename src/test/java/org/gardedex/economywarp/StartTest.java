/*
 * Checks what enabling the plugin leaves behind, and that its teleport listener records back
 * places only while the server runs.
 */
package org.gardedex.economywarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends ConsoleFixture
{
    @Test
    void enableWritesConfigUpdatesTheDatabaseAndTakesCommands() throws Exception
    {
        assertTrue(new File(DATA, "config.yml").isFile());
        // Revision 7 is the newest. The empty ew_Warps query passes only if every later column
        // exists.
        assertEquals(List.of("0 0 7"), rows("SELECT * FROM ew_Version ORDER BY revision DESC LIMIT 1"));
        assertEquals(List.of(), rows("SELECT owner, name, sharedBy, accepted, WorldGroup FROM ew_Warps"));
        // The console's first line is the player-command refusal, printed ahead of the help lines
        // that HelpTest checks.
        assertTrue(run("/warp help").startsWith("CONSOLE: Unable to perform player commands from *CONSOLE*.\n"));
    }

    @Test
    void listenerKeepsBackPlacesUntilDisabled()
    {
        join("Steve", 0);
        run("tp Steve world 10 64 10");
        // The recorded back place is where Steve stood before the teleport, the spawn at x 0.5.
        assertEquals(0.5, EconomyWarp.lastLocation.get(this.server.getPlayer("Steve")).getX());
        this.server.stop();
        run("tp Steve world 20 64 20");
        // After stop, the second teleport no longer updates the back place.
        assertEquals(0.5, EconomyWarp.lastLocation.get(this.server.getPlayer("Steve")).getX());
    }
}
