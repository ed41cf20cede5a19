/*
 * Exposes the JDBC settings of the selected database configuration, identified by getConfigIndex,
 * together with failover state. That state covers a failover decision for a given date, a step
 * that switches over, and an attempt limit that can be checked and reset.
 */
package com.mitebex.apex.dao;

import java.util.Date;

/**
 * Connection settings of the database (primary or secondary) and the failover between them.
 */
public interface DatabaseConnection {

    String getDriverClass();

    String getJdbcUrl();

    String getPassword();

    String getUser();

    String getDefaultSchema();

    int getConfigIndex();

    int getDbPatchVersion();

    boolean shouldFailover(Date date);

    boolean isFailoverConfigured();

    void failover();

    boolean maxAttemptsReached();

    void resetFailoverAttempts();
}
