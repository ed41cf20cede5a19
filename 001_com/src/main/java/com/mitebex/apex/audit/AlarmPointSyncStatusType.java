/*
 * Lists the outcomes a data synchronizer step can report.
 */
package com.mitebex.apex.audit;

/**
 * Outcome of a data synchronizer step.
 */
public enum AlarmPointSyncStatusType {
    SUCCESS, PARTIAL_FAILURE
}
