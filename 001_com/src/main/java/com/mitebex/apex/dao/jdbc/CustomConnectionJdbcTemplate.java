/*
 * Creates a JdbcTemplate whose data source sets a command id as the ApplicationName client info
 * property on every connection it hands out. Statements run through this template can then be told
 * apart by that id on the database side. With a null id the plain data source is used and nothing
 * is set.
 */
package com.mitebex.apex.dao.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import javax.sql.DataSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * JDBC template whose connections carry a command id as their application name, so that a
 * running report query can be found and cancelled by that id.
 */
public class CustomConnectionJdbcTemplate extends JdbcTemplate {

    /** Client info property that holds the command id. */
    public static final String APPLICATION_NAME = "ApplicationName";

    private final String cmdUUID;

    public CustomConnectionJdbcTemplate(DataSource dataSource, String cmdUUID) {
        // The wrapping happens in the super call, so the template only ever sees the tagging data
        // source.
        super(cmdUUID == null ? dataSource : new CommandDataSource(dataSource, cmdUUID));
        this.cmdUUID = cmdUUID;
    }

    public String getCmdUUID() {
        return cmdUUID;
    }

    private static final class CommandDataSource extends DelegatingDataSource {

        private final String cmdUUID;

        CommandDataSource(DataSource dataSource, String cmdUUID) {
            super(dataSource);
            this.cmdUUID = cmdUUID;
        }

        @Override
        public Connection getConnection() throws SQLException {
            // Each connection is tagged as it is handed out, so a pooled connection that is reused
            // gets this id again.
            return tag(super.getConnection());
        }

        @Override
        public Connection getConnection(String username, String password) throws SQLException {
            return tag(super.getConnection(username, password));
        }

        private Connection tag(Connection connection) {
            // PostgreSqlUtil only logs a failure to set the property, so getting a connection
            // never fails because of it.
            PostgreSqlUtil.setConnectionClientInfo(connection, APPLICATION_NAME, cmdUUID);
            return connection;
        }
    }
}
