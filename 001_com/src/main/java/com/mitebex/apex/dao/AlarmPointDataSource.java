/*
 * Commons DBCP pool configured through injection: setting the DatabaseConnection copies its
 * driver, URL, user and password into the pool.
 */
package com.mitebex.apex.dao;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Pooled data source that takes its driver, URL, user and password from the bootstrap
 * {@link DatabaseConnection} (the primary or the secondary database, whichever is configured).
 */
public class AlarmPointDataSource extends BasicDataSource {

    private DatabaseConnection databaseConnection;

    public AlarmPointDataSource() {
    }

    public DatabaseConnection getDatabaseConnection() {
        return databaseConnection;
    }

    /** Takes over the connection settings of the given bootstrap configuration. */
    public void setDatabaseConnection(DatabaseConnection databaseConnection) {
        // The settings are copied once, so later changes to the DatabaseConnection do not reach
        // the pool unless this setter runs again. A null argument throws after the field has been
        // assigned.
        this.databaseConnection = databaseConnection;
        setDriverClassName(databaseConnection.getDriverClass());
        setUrl(databaseConnection.getJdbcUrl());
        setUsername(databaseConnection.getUser());
        setPassword(databaseConnection.getPassword());
    }
}
