package com.mitebex.apex.model;

import java.util.Map;

/**
 * Registry of the database tables whose rows carry audit columns (the id of the user who last changed them).
 */
public interface AuditableTableRegistry {

    /**
     * @return the auditable tables: display name to table name
     */
    Map<String, String> getDisplayNameTableNameMap();
}
