/*
 * Lists the property base types and maps each to and from the integer kept in the database.
 */
package com.quabelor.reb.client.properties;

/**
 * The base types of properties, with the value stored in the database.
 */
public enum PropertyBaseType {
    TEXT(1),
    NUMBER(2),
    BOOLEAN(3),
    LIST_TEXT_SINGLE_SELECT(4),
    LIST_TEXT_MULTI_SELECT(5),
    DURATION(6),
    HIERARCHY(7);

    /**
     * Each constant must keep a distinct, unchanging number, since stored rows are decoded by it.
     */
    private final int dbValue;

    private PropertyBaseType(int dbValue) {
        this.dbValue = dbValue;
    }

    public int getDbValue() {
        return dbValue;
    }

    /**
     * @param dbValue the stored value
     * @return the base type stored as dbValue
     */
    public static PropertyBaseType createFromDbValue(int dbValue) {
        // Linear scan of the seven constants; for example 5 gives LIST_TEXT_MULTI_SELECT and 8
        // throws.
        for (PropertyBaseType type : values()) {
            if (type.dbValue == dbValue) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown property base type: " + dbValue);
    }
}
