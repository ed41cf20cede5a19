/*
 * Failure record whose values are only set through its chained constructors, because there are no
 * setters. Each constructor adds one more level of detail to the one before it.
 */
package com.mitebex.apex.model.reports;

import java.io.Serializable;
import java.util.Date;

/**
 * One failure reported by a data synchronizer run: at table, row or field level.
 */
public class SynchronizerFailureAuditRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date timestamp;
    private String level;
    private String tableName;
    private String rowKey;
    private String fieldName;
    private String status;
    private String message;

    /**
     * Leaves every field null, and since no setters exist, such a row stays empty.
     */
    public SynchronizerFailureAuditRow() {
    }

    /**
     * Table-level failure: rowKey and fieldName stay null.
     */
    public SynchronizerFailureAuditRow(Date timestamp, String level, String tableName, String status, String message) {
        this.timestamp = timestamp;
        this.level = level;
        this.tableName = tableName;
        this.status = status;
        this.message = message;
    }

    /**
     * Row-level failure: it delegates to the table constructor and then adds the row key, leaving
     * fieldName null.
     */
    public SynchronizerFailureAuditRow(Date timestamp, String level, String tableName, String status, String message,
            String rowKey) {
        this(timestamp, level, tableName, status, message);
        this.rowKey = rowKey;
    }

    /**
     * Field-level failure: it builds on the row constructor, so all seven values end up set.
     */
    public SynchronizerFailureAuditRow(Date timestamp, String level, String tableName, String status, String message,
            String rowKey, String fieldName) {
        this(timestamp, level, tableName, status, message, rowKey);
        this.fieldName = fieldName;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getLevel() {
        return level;
    }

    public String getTableName() {
        return tableName;
    }

    public String getRowKey() {
        return rowKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
