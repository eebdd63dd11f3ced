/*
 * Tests the admin subcommands through the console fixture. reload picks up an edited config.yml,
 * and setdb writes new connection settings into config.yml and switches storage to them. A player
 * holding no node is refused the admin and travel commands.
 */
package org.gardedex.economywarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class AdminTest extends ConsoleFixture
{
    @Test
    void reloadReadsTheEditedConfig() throws Exception
    {
        Path config = new File(DATA, "config.yml").toPath();
        // The replace only works if the generated config.yml holds the exact text "warpCost: 5.0".
        // Otherwise the file stays unchanged and the price check below fails.
        Files.writeString(config, Files.readString(config).replace("warpCost: 5.0", "warpCost: 7.5"));
        assertTrue(run("/warp reload").contains("CONSOLE: Configuration reloaded!"));
        assertTrue(run("/warp prices").contains("CONSOLE:  * Warp - 7.5"));
    }

    @Test
    void setdbSavesTheDatabaseAndUsesIt() throws Exception
    {
        // The fixture only clears ew_ tables, so the ew2_ tables are dropped here before the test
        // and again at its end.
        sql("DROP TABLE IF EXISTS ew2_Warps, ew2_Version");
        join("Steve", 100, "warp.create");
        run("/warp setdb localhost 3306 economywarp economywarp economywarp ew2_");
        String saved = Files.readString(new File(DATA, "config.yml").toPath());
        assertTrue(saved.contains("prefix: ew2_"));
        assertTrue(saved.contains("port: 3306"));
        run("Steve /warp create a");
        assertEquals(List.of("Steve a"), rows("SELECT owner, name FROM ew2_Warps"));
        sql("DROP TABLE ew2_Warps, ew2_Version");
    }

    @Test
    void withoutTheNodeAPlayerIsRefused()
    {
        // Steve joins with money but with no economywarp nodes at all.
        join("Steve", 100);
        assertTrue(run("Steve /warp reload").contains("Steve: You do not have permission!"));
        assertTrue(run("Steve /warp create a").contains("Steve: You do not have permission!"));
        assertTrue(run("Steve /up").contains("Steve: You do not have permission!"));
        assertTrue(run("Steve /random").contains("Steve: You do not have permission!"));
    }
}
