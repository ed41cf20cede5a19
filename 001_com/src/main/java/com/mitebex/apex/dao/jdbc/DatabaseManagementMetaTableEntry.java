/*
 * Holds one row read from the meta table: column name constants for building the query, plus a
 * mutable bean that the row is copied into. COLUMNS lists the names in the order a select built
 * from it returns them.
 */
package com.mitebex.apex.dao.jdbc;

/**
 * One row of a meta table that lists the archive or revision tables: the table, its parent
 * table and its primary key column.
 */
public class DatabaseManagementMetaTableEntry {

    /**
     * Column names of the meta table, used both to build the select and to read each row.
     */
    public static final String PARENT_TABLE_COLUMN = "PARENT_TABLE";
    public static final String TABLE_NAME_COLUMN = "TABLE_NAME";
    public static final String PRIMARY_KEY_COLUMN = "PRIMARY_KEY";

    /** The columns of the meta table, in select order. */
    public static final String[] COLUMNS = {PARENT_TABLE_COLUMN, TABLE_NAME_COLUMN, PRIMARY_KEY_COLUMN};

    /**
     * All three fields stay null until set. The no-argument constructor lets a row mapper fill
     * them through the setters.
     */
    private String parentTable;
    private String tableName;
    private String primaryKey;

    public DatabaseManagementMetaTableEntry() {
    }

    public String getParentTable() {
        return parentTable;
    }

    public void setParentTable(String parentTable) {
        this.parentTable = parentTable;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
