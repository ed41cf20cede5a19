/*
 * Lists the kinds of audit event a data synchronizer run writes.
 */
package com.mitebex.apex.audit;

/**
 * Kinds of audit event written by a data synchronizer run.
 */
public enum AlarmPointSyncAuditEventType {
    COMPLETE
}
