/*
 * Brings the plugin's database schema up to version 0.0.7 by reading the highest recorded version
 * and running each later install step in order. updateDatabase stores the connection and table
 * prefix in static fields that the install steps and getVersion read, so it must run before any of
 * them. getVersion also creates the Version table when it is absent, and the install steps need
 * that table for their version rows. Each step changes the Warps table and then records its own
 * version row.
 */
package org.gardedex.economywarp;

import java.sql.ResultSet;
import java.sql.SQLException;

import lib.PatPeter.SQLibrary.Database;

public class DatabaseUpdate
{
    /**
     * Shared by every private step; set only by updateDatabase.
     */
    private static Database sql = null;
    private static String prefix = null;

    public static boolean updateDatabase( final Database db, final String dbPrefix )
    {
        sql = db;
        prefix = dbPrefix;

        // false is returned only when getVersion yields null, which happens when the Version table
        // cannot be created.
        Integer[] version = getVersion();
        if ( version == null )
        {
            return false;
        }

        // Only versions 0.0.0, 0.0.1 and 0.0.2 lead to any work; every other version, including
        // 0.0.7 itself, ends at a default branch and nothing changes. Example: a highest row of
        // 0.0.1 runs install002 and then install007.
        switch ( version[0] ) // Major
        {
            case 0:
                switch ( version[1] ) // Minor
                {
                    case 0:
                        switch ( version[2] ) // Revision
                        {
                            // Each step falls through to the next, so a fresh database creates
                            // Warps, adds the sharedBy and accepted columns, then WorldGroup,
                            // reaching 0.0.7 in this call.
                            case 0:
                                install001();
                            case 1:
                                install002();
                            case 2:
                                install007();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return true;
    }

    private static void install001()
    {
        if ( !sql.isOpen() )
        {
            sql.open();
        }

        // An SQLException is printed and not rethrown, so the statements after a failing one in
        // this step are skipped, while the later steps and the true result still follow.
        try
        {
            sql.query("CREATE TABLE IF NOT EXISTS " + prefix
                    + "Warps (owner VARCHAR(16), name VARCHAR(20), world VARCHAR(50), "
                    + "x FLOAT(12,2), y FLOAT(5,2), z FLOAT(12,2), pitch FLOAT(5,2), yaw FLOAT(5,2))");
            sql.query("INSERT INTO " + prefix
                    + "Version (major, minor, revision) VALUES (0, 0, 1)");
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }
    }

    private static void install002()
    {
        if ( !sql.isOpen() )
        {
            sql.open();
        }

        try
        {
            sql.query("ALTER TABLE " + prefix
                    + "Warps ADD COLUMN sharedBy VARCHAR(16) DEFAULT NULL");
            sql.query("ALTER TABLE " + prefix
                    + "Warps ADD COLUMN accepted TINYINT(1) DEFAULT 1 NOT NULL");
            sql.query("INSERT INTO " + prefix
                    + "Version (major, minor, revision) VALUES (0, 0, 2)");
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }
    }

    private static void install007()
    {
        if ( !sql.isOpen() )
        {
            sql.open();
        }

        try
        {
            sql.query("ALTER TABLE " + prefix
                    + "Warps ADD COLUMN WorldGroup VARCHAR(32) DEFAULT NULL");
            sql.query("INSERT INTO " + prefix
                    + "Version (major, minor, revision) VALUES (0, 0, 7)");
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the most recent version of the database as an array of 3 integers
     *
     * @return An array representing the version, or null if there is an error
     */
    private static Integer[] getVersion()
    {
        if ( !sql.isOpen() )
        {
            sql.open();
        }

        Integer[] version = new Integer[3];
        ResultSet rs;

        try
        {
            // Sorting by major, then minor, then revision, all descending, with LIMIT 1 picks the
            // newest row: rows 0.0.1 and 0.0.2 give 0.0.2.
            rs = sql.query("SELECT * FROM " + prefix + "Version ORDER BY "
                    + "major DESC, minor DESC, revision DESC LIMIT 1");
            if ( rs.next() )
            {
                version[0] = rs.getInt("major");
                version[1] = rs.getInt("minor");
                version[2] = rs.getInt("revision");
                rs.getStatement().close();
            }
            else
            {
                rs.getStatement().close();
                // An empty table and any query error both land in the catch below, which treats
                // the database as new.
                throw new Exception("No versions found.");
            }
        }
        catch ( Exception e )
        {
            try
            {
                // IF NOT EXISTS leaves an existing empty table alone, so that case also reports
                // 0.0.0 and runs the full install.
                sql.query("CREATE TABLE IF NOT EXISTS " + prefix
                        + "Version (major INT, minor INT, revision INT)");
            }
            catch ( SQLException e1 )
            {
                e1.printStackTrace();
                return null;
            }
            version[0] = 0;
            version[1] = 0;
            version[2] = 0;
        }

        return version;
    }
}
