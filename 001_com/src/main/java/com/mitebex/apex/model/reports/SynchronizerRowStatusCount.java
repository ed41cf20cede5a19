/*
 * Immutable per-table status count that is merged into SynchronizerTableAuditRow objects. sameAs
 * matches a count to a table row by table name and organization. setTableValue then writes the
 * count into the row field that its status selects.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.audit.AlarmPointSyncAuditEventType;
import com.mitebex.apex.audit.AlarmPointSyncStatusType;

import java.io.Serializable;

/**
 * Count of the rows (or fields) of one synchronized table that reached one
 * status; the counts come sorted like the table rows they are applied to.
 */
public class SynchronizerRowStatusCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long organizationId;
    private final String tableName;
    private final String status;
    private final long count;

    /**
     * @param status the audit event type (COMPLETE, for rows) or status (PARTIAL_FAILURE, for fields) counted
     */
    public SynchronizerRowStatusCount(Long organizationId, String tableName, String status, Long count) {
        this.organizationId = organizationId;
        this.tableName = tableName;
        this.status = status;
        // A null count becomes 0, so getCount can return a primitive without a null check.
        this.count = count == null ? 0L : count.longValue();
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public String getTableName() {
        return tableName;
    }

    public String getStatus() {
        return status;
    }

    public long getCount() {
        return count;
    }

    /**
     * @return true when this count is about the given table (of the same organization)
     */
    public boolean sameAs(SynchronizerTableAuditRow tableRow) {
        // Null-aware name comparison: two null names match, but a null and a non-null do not.
        // tableRow itself must not be null.
        if (tableName == null ? tableRow.getTableName() != null : !tableName.equals(tableRow.getTableName())) {
            return false;
        }
        // Organization ids are compared the same null-aware way, with equals rather than ==,
        // because they are boxed Longs.
        return organizationId == null ? tableRow.getOrganizationId() == null
                : organizationId.equals(tableRow.getOrganizationId());
    }

    /**
     * Stores this count in the table row, in the value its status stands for.
     */
    public void setTableValue(SynchronizerTableAuditRow tableRow) {
        // Status strings are compared with enum constant names, so case must match exactly. A
        // status matching neither name leaves the row untouched.
        if (AlarmPointSyncAuditEventType.COMPLETE.name().equals(status)) {
            tableRow.setCompletedRowCount(count);
        } else if (AlarmPointSyncStatusType.PARTIAL_FAILURE.name().equals(status)) {
            tableRow.setFailedFieldCount(count);
        }
    }
}
