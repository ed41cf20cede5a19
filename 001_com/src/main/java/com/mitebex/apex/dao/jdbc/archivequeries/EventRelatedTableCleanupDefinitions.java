/*
 * An enum with no constants, so values() is empty; each constant would carry its SQL in the query
 * field.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

/**
 * Cleanup statements run before runtime data is archived, one constant for each event-related
 * table, with the SQL that clears it. No such table is named in this code base, so there are no
 * constants and no cleanup runs.
 */
public enum EventRelatedTableCleanupDefinitions {
    /**
     * The semicolon alone ends an empty constant list, which the language needs before any field
     * or method.
     */
    ;

    public static boolean z;

    private String query;

    public String getQuery() {
        return query;
    }
}
