// Stand-in for SQLibrary: a MySQL or MariaDB database, reached through MariaDB Connector/J.
package lib.PatPeter.SQLibrary;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

public class MySQL extends Database
{
    private final String url;
    private final String username;
    private final String password;

    public MySQL(final Logger log, final String prefix, final String hostname, final int port,
            final String database, final String username, final String password)
    {
        super(log, prefix);
        // SQLibrary's own MySQL class connects with a jdbc:mysql URL, but this stub uses
        // jdbc:mariadb instead.
        this.url = "jdbc:mariadb://" + hostname + ":" + port + "/" + database;
        this.username = username;
        this.password = password;
    }

    @Override
    public boolean open()
    {
        try
        {
            this.connection = DriverManager.getConnection(this.url, this.username, this.password);
            return true;
        }
        catch ( SQLException e )
        {
            this.log.severe(this.prefix + "Could not connect to " + this.url + ": " + e.getMessage());
            return false;
        }
    }
}
