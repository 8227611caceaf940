// Stand-in for the central SQL Server: an H2 in-memory database in MSSQLServer mode loaded from central.sql.
package stubs.central;

import org.h2.tools.RunScript;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class CentralServer {
    private static String h2Part(String name) {
        return "mem:" + name + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
    }

    /** (Re)creates database name from /central.sql and returns the URL the app must use (qcop.central.url). */
    public static String start(String name) throws Exception {
        Class.forName(TsqlDriver.class.getName());
        try (Connection c = connection(name); Statement st = c.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            RunScript.execute(c, new InputStreamReader(CentralServer.class.getResourceAsStream("/central.sql"), StandardCharsets.UTF_8));
        }
        return TsqlDriver.PREFIX + h2Part(name);
    }

    /** A plain H2 connection to database name, for tests to inspect. */
    public static Connection connection(String name) throws SQLException {
        return org.h2.Driver.load().connect("jdbc:h2:" + h2Part(name), new Properties());
    }
}
