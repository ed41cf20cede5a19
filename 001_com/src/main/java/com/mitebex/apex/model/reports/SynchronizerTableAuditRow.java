/*
 * Per-table synchronizer summary built from a row total. It is then completed with counts written
 * in through the setters, for example by SynchronizerRowStatusCount.setTableValue. Counts are
 * primitive longs, so an unset count reads as 0.
 */
package com.mitebex.apex.model.reports;

import java.io.Serializable;

/**
 * Audit summary of one table of a data synchronizer run: how many rows it
 * held, how many rows completed and how many fields partly failed.
 */
public class SynchronizerTableAuditRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long organizationId;
    private String tableName;
    /**
     * Total rows of the table; completedRowCount and failedFieldCount are filled in later and
     * start at 0.
     */
    private long rowCount;
    /**
     * Counts rows, while failedFieldCount below counts fields.
     */
    private long completedRowCount;
    private long failedFieldCount;

    /**
     * Leaves the name and organization null and every count 0.
     */
    public SynchronizerTableAuditRow() {
    }

    public SynchronizerTableAuditRow(Long organizationId, String tableName, Long rowCount) {
        this.organizationId = organizationId;
        this.tableName = tableName;
        // A null total becomes 0 rather than failing on unboxing.
        this.rowCount = rowCount == null ? 0L : rowCount.longValue();
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }

    public long getCompletedRowCount() {
        return completedRowCount;
    }

    public void setCompletedRowCount(long completedRowCount) {
        this.completedRowCount = completedRowCount;
    }

    public long getFailedFieldCount() {
        return failedFieldCount;
    }

    public void setFailedFieldCount(long failedFieldCount) {
        this.failedFieldCount = failedFieldCount;
    }
}
