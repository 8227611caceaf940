// Stand-in for the jTDS driver's view of the central SQL Server: a JDBC driver for
// jdbc:centralstub:<h2 url part> that hands each statement to H2 after rewriting the two T-SQL forms H2 lacks.
package stubs.central;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TsqlDriver implements Driver {
    static final String PREFIX = "jdbc:centralstub:";
    private static final Pattern DECLARE = Pattern.compile("(?is)^\\s*(?:declare\\s+|,\\s*)@(\\w+)\\s+\\w+(?:\\s*\\([^)]*\\))?\\s*=\\s*('[^']*'|[^\\s;,]+)\\s*;?");
    private static final Pattern ALIAS = Pattern.compile("(?i)\\)\\s+(?:as\\s+)?(\\w+)\\s*,");
    private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\s+\\w+\\s+(?!where\\b|inner\\b|join\\b)(\\w+)");
    private static final Pattern GROUP_BY = Pattern.compile("(?is)\\bgroup\\s+by\\s+(.*)$");

    static {
        try {
            DriverManager.registerDriver(new TsqlDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * T-SQL to H2: DECLARE @v type = value (value substituted for @v), and a GROUP BY name that is also a
     * select alias (T-SQL means the column: it is qualified with the alias of the first FROM table).
     */
    static String rewrite(String sql) {
        Matcher m;
        // Only DECLAREs at the very start are handled, and their values are pasted in as text. SQL
        // Server accepts DECLARE anywhere in a batch.
        while ((m = DECLARE.matcher(sql)).find())
            sql = sql.substring(m.end()).replaceAll("(?i)@" + m.group(1) + "\\b", Matcher.quoteReplacement(m.group(2)));
        Matcher g = GROUP_BY.matcher(sql);
        Matcher f = FROM.matcher(sql);
        // Each select alias named in GROUP BY is qualified with the first FROM table's alias,
        // whichever table holds the column. SQL Server looks the name up among all the FROM
        // tables.
        if (g.find() && f.find()) {
            String select = sql.substring(0, f.start()), items = g.group(1);
            Matcher a = ALIAS.matcher(select + ",");
            while (a.find())
                items = items.replaceAll("(?i)(?<![.\\w])" + a.group(1) + "\\b", f.group(1) + "." + a.group(1));
            sql = sql.substring(0, g.start(1)) + items;
        }
        return sql;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Connection h2 = org.h2.Driver.load().connect("jdbc:h2:" + url.substring(PREFIX.length()), info);
        return wrap(Connection.class, h2);
    }

    private static <T> T wrap(Class<T> type, Object target) {
        InvocationHandler h = (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (method.getName().startsWith("execute") || method.getName().startsWith("prepare") || method.getName().equals("addBatch")))
                args[0] = rewrite((String) args[0]);
            try {
                Object result = method.invoke(target, args);
                return method.getName().equals("createStatement") ? wrap(Statement.class, result) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return type.cast(Proxy.newProxyInstance(TsqlDriver.class.getClassLoader(), new Class<?>[]{type}, h));
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger("stubs.central");
    }
}
