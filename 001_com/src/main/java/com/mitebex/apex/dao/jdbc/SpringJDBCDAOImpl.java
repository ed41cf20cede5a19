/*
 * Supplies the Spring JDBC DAOs with named-parameter template support and hands out numeric
 * primary keys from one clock-based counter that every instance in the virtual machine shares.
 */
package com.mitebex.apex.dao.jdbc;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;

/**
 * Base of the Spring JDBC DAOs: JDBC templates over the injected data source and new
 * primary keys.
 */
public class SpringJDBCDAOImpl extends NamedParameterJdbcDaoSupport {

    public static boolean z;

    private static long lastKey;

    /**
     * A new primary key: the current time in milliseconds, raised above the last key handed out
     * in this virtual machine so that keys never repeat.
     */
    public long newPrimaryKey() {
        // The lock is on the class because lastKey is static and shared by all instances.
        synchronized (SpringJDBCDAOImpl.class) {
            long key = System.currentTimeMillis();
            // Example: with lastKey at 1000 and the clock still at 1000, the key becomes 1001.
            if (key <= lastKey) {
                key = lastKey + 1;
            }
            lastKey = key;
            return key;
        }
    }
}
