/*
 * Event audit report row reduced to a single text message column.
 */
package com.mitebex.apex.model.reports;

/**
 * A row of the event audit report.
 */
public interface EventAuditReportRow {

    String getMessage();
}
