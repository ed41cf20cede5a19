/*
 * Finds which of four products a database is by looking for a keyword in some text: a JDBC URL, a
 * product name or a dialect class name. The connection, data source and session factory overloads
 * each obtain such text and pass it to getDBType(String), which throws when nothing matches. SQL
 * errors met while reading metadata are rethrown as AlarmPointDatabaseAccessException.
 */
package com.mitebex.apex.database;

import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.exceptions.AlarmPointUnsupportedDatabaseException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Locale;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * The database products the server runs on. The type is found from a JDBC
 * URL, a connection, a data source or a Hibernate session factory.
 */
public enum AlarmPointSupportedDBMS {

    DB2("db2"),
    POSTGRES("postgresql"),
    ORACLE("oracle"),
    SQLSERVER("sqlserver");

    private final String driverKeyword;

    private AlarmPointSupportedDBMS(String driverKeyword) {
        this.driverKeyword = driverKeyword;
    }

    /**
     * @return the word that names this product in its JDBC URLs and product name
     */
    public String getDriverKeyword() {
        return driverKeyword;
    }

    /**
     * @param text a JDBC URL, a database product name or a dialect class name
     * @return the product it names
     * @throws AlarmPointUnsupportedDatabaseException when it names none of them
     */
    public static AlarmPointSupportedDBMS getDBType(String text) {
        if (text != null) {
            // The English locale keeps lower-casing independent of the default locale, where for
            // example a Turkish one turns "I" into a dotless i.
            String lower = text.toLowerCase(Locale.ENGLISH);
            // Constants are tried in declaration order, so text naming several products gets the
            // first one: DB2, then POSTGRES, ORACLE, SQLSERVER.
            for (AlarmPointSupportedDBMS dbms : values()) {
                if (lower.contains(dbms.driverKeyword)) {
                    return dbms;
                }
            }
            // "Microsoft SQL Server" / "jdbc:jtds:sqlserver" / "SQLServerDialect", "PostgreSQL"/"jdbc:postgres"
            if (lower.contains("sql server")) {
                return SQLSERVER;
            }
            // Only text that holds "postgres" but not "postgresql" reaches this test.
            if (lower.contains("postgres")) {
                return POSTGRES;
            }
        }
        // Null text also ends here, so a null product name or URL gives this exception.
        throw new AlarmPointUnsupportedDatabaseException(text);
    }

    /**
     * @param connection an open connection; it is left open
     */
    public static AlarmPointSupportedDBMS getDBType(Connection connection) {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String productName = metaData.getDatabaseProductName();
            try {
                // The product name is tried first, and the URL only when the name matches no
                // product.
                return getDBType(productName);
            } catch (AlarmPointUnsupportedDatabaseException e) {
                // When the URL matches nothing either, the exception from this call goes to the
                // caller.
                return getDBType(metaData.getURL());
            }
        } catch (SQLException e) {
            throw new AlarmPointDatabaseAccessException(e);
        }
    }

    /**
     * @param dataSource a data source; the connection taken is closed again
     */
    public static AlarmPointSupportedDBMS getDBType(DataSource dataSource) {
        // Declared outside the try so the finally block can close it even when getDBType throws.
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            return getDBType(connection);
        } catch (SQLException e) {
            throw new AlarmPointDatabaseAccessException(e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    // the type is known, a failed close does not change it
                }
            }
        }
    }

    /**
     * @param sessionFactory a Hibernate session factory; its dialect names the product
     */
    public static AlarmPointSupportedDBMS getDBType(SessionFactory sessionFactory) {
        // The cast requires Hibernate's own session factory implementation; any other class gives
        // a ClassCastException.
        Dialect dialect = ((SessionFactoryImplementor) sessionFactory).getDialect();
        // Dialect class names carry the keyword, e.g. "SQLServerDialect" lower-cases to contain
        // "sqlserver" and "DB2Dialect" to contain "db2".
        return getDBType(dialect.getClass().getName());
    }
}
