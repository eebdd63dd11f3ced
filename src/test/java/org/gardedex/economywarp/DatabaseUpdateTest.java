/*
 * Builds ew_ tables in the shape of older schema revisions, starts the plugin on them and checks
 * the upgrade to version 0 0 7 and the columns later code queries. The test also checks that an
 * existing row survives the upgrade and can still be warped to.
 */
package org.gardedex.economywarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DatabaseUpdateTest extends ConsoleFixture
{
    static final String WARPS = "CREATE TABLE ew_Warps (owner VARCHAR(16), name VARCHAR(20), world VARCHAR(50), "
            + "x FLOAT(12,2), y FLOAT(5,2), z FLOAT(12,2), pitch FLOAT(5,2), yaw FLOAT(5,2))";
    static final String VERSION = "CREATE TABLE ew_Version (major INT, minor INT, revision INT)";
    static final String ROW = "INSERT INTO ew_Warps (owner, name, world, x, y, z, pitch, yaw) VALUES ('Steve', 'old', 'world', 7, 64, 7, 0, 0)";

    @Test
    void olderDatabasesReachTheColumnsTheCodeQueries() throws Exception
    {
        // The first setup is revision 1, with no sharedBy, accepted or WorldGroup column. The
        // second already has sharedBy and accepted and records revision 2.
        for ( String[] setup : new String[][] {
            {WARPS, ROW, VERSION, "INSERT INTO ew_Version VALUES (0, 0, 1)"},
            {WARPS, ROW, "ALTER TABLE ew_Warps ADD COLUMN sharedBy VARCHAR(16) DEFAULT NULL, "
                    + "ADD COLUMN accepted TINYINT(1) DEFAULT 1 NOT NULL", VERSION, "INSERT INTO ew_Version VALUES (0, 0, 2)"}} )
        {
            start(null, setup);
            assertEquals(List.of("0 0 7"), rows("SELECT * FROM ew_Version ORDER BY revision DESC LIMIT 1"));
            // The old row must come out with accepted 1, and with null sharedBy and WorldGroup.
            assertEquals(List.of("Steve old 1"), rows("SELECT owner, name, accepted FROM ew_Warps WHERE sharedBy IS NULL AND WorldGroup IS NULL"));
            // 5 money is exactly the 5.0 warp price, which this one warp spends.
            join("Steve", 5, "warp");
            assertTrue(run("Steve /warp old").contains("Steve teleported to world 7.0, 64.0, 7.0"));
        }
    }
}
