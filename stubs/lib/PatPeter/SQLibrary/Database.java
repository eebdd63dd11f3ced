// Stand-in for SQLibrary: a connection to a database, worked through JDBC.
package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public abstract class Database
{
    protected final Logger log;
    protected final String prefix;
    protected Connection connection = null;

    protected Database(final Logger log, final String prefix)
    {
        this.log = log;
        this.prefix = prefix;
    }

    /** Connects; false, with the reason logged, when that fails. */
    public abstract boolean open();

    public boolean isOpen()
    {
        try
        {
            return this.connection != null && !this.connection.isClosed();
        }
        catch ( SQLException e )
        {
            return false;
        }
    }

    public boolean close()
    {
        try
        {
            this.connection.close();
            return true;
        }
        catch ( SQLException e )
        {
            this.log.warning(this.prefix + "Could not close the database: " + e.getMessage());
            return false;
        }
    }

    /** Runs any statement; returns its result set, which can scroll, or null when it has none. */
    public ResultSet query(final String query) throws SQLException
    {
        Statement statement = connection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        return statement.execute(query) ? statement.getResultSet() : null;
    }

    public PreparedStatement prepare(final String query) throws SQLException
    {
        return connection().prepareStatement(query);
    }

    private Connection connection() throws SQLException
    {
        if ( !isOpen() )
        {
            throw new SQLException("The database is not open");
        }
        return this.connection;
    }
}
