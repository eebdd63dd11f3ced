/*
 * Base class for the integration tests. Before each test it stops any earlier server, drops the
 * ew_ tables, deletes the plugin's data folder, resets static plugin state and starts a
 * ConsoleServer whose own output is thrown away. Tests then feed it command lines through run and
 * set up players with join. They check results through balance, at and direct SQL through sql and
 * rows. The database and the data folder are shared, so every test relies on start having wiped
 * them first.
 */
package org.gardedex.economywarp;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import consoleserver.ConsoleServer;

import org.bukkit.Location;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the console server in stubs/ on a clean data folder and clean ew_ tables of the MariaDB
 * that config.yml names, and drives it line by line.
 */
abstract class ConsoleFixture
{
    /**
     * This path is relative to the directory the tests run in.
     */
    static final File DATA = new File("plugins/EconomyWarp");
    ConsoleServer server;

    @BeforeEach
    void start() throws Exception
    {
        start(null);
    }

    /** Restarts with config.yml holding config, when given, and the database after statements. */
    void start(final String config, final String... statements) throws Exception
    {
        // Stopping first lets a test restart the server with another config. On a fresh test
        // instance the server field is still null.
        stop();
        sql("DROP TABLE IF EXISTS ew_Warps, ew_Version");
        for ( String statement : statements )
        {
            sql(statement);
        }
        if ( DATA.exists() )
        {
            // Reverse order deletes the deepest entries first, so each directory is already empty
            // when its turn comes.
            Files.walk(DATA.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile())
                    .forEach(File::delete);
        }
        if ( config != null )
        {
            DATA.mkdirs();
            Files.writeString(new File(DATA, "config.yml").toPath(), config);
        }
        // These static fields outlive each server. Without this reset, an earlier test's world
        // grouping or back places would carry over.
        EconomyWarp.useWorldGroups = false;
        EconomyWarp.lastLocation.clear();
        this.server = new ConsoleServer(new PrintStream(OutputStream.nullOutputStream()));
        this.server.start();
    }

    @AfterEach
    void stop()
    {
        if ( this.server != null )
        {
            this.server.stop();
        }
    }

    /** Runs the lines; returns all they printed, a line each. */
    String run(final String... lines)
    {
        StringBuilder out = new StringBuilder();
        for ( String line : lines )
        {
            // Each printed line gets a trailing newline. A command that prints nothing adds "",
            // and a single reply reads as "Steve: ...\n".
            this.server.run(line).forEach(l -> out.append(l).append('\n'));
        }
        return out.toString();
    }

    /** Joins a player with this much money and these economywarp.* nodes. */
    void join(final String name, final double money, final String... nodes)
    {
        // The amount is appended by string concatenation, so 100 is sent as "100.0" and 9.99 as
        // "9.99".
        run("join " + name, "money " + name + " " + money);
        for ( String node : nodes )
        {
            // A node given as "warp.create" grants economywarp.warp.create.
            run("perm " + name + " economywarp." + node);
        }
    }

    double balance(final String player)
    {
        return this.server.economy.getBalance(player);
    }

    Location at(final String player)
    {
        return this.server.getPlayer(player).getLocation();
    }

    static Connection connect() throws SQLException
    {
        return DriverManager.getConnection("jdbc:mariadb://localhost:3306/economywarp",
                "economywarp", "economywarp");
    }

    static void sql(final String statement) throws SQLException
    {
        try ( Connection c = connect() )
        {
            // Each call opens and closes its own connection.
            c.createStatement().execute(statement);
        }
    }

    /** Each row's columns joined by spaces. */
    static List<String> rows(final String query) throws SQLException
    {
        List<String> rows = new ArrayList<String>();
        try ( Connection c = connect() )
        {
            ResultSet rs = c.createStatement().executeQuery(query);
            while ( rs.next() )
            {
                List<String> row = new ArrayList<String>();
                for ( int i = 1; i <= rs.getMetaData().getColumnCount(); i++ )
                {
                    // JDBC columns are 1-based. A NULL column joins as "null", and a FLOAT(12,2)
                    // holding 10 reads "10.00".
                    row.add(rs.getString(i));
                }
                rows.add(String.join(" ", row));
            }
        }
        return rows;
    }
}
