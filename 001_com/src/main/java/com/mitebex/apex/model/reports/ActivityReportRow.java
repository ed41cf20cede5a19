/*
 * Read-only view of one activity report row; every column, the identifiers and the response time
 * stamp included, comes back as a string.
 */
package com.mitebex.apex.model.reports;

/**
 * A row of the activity report.
 */
public interface ActivityReportRow {

    String getDomainName();

    String getEventId();

    String getIncidentId();

    String getNotificationId();

    String getSourceNotificationId();

    String getSender();

    String getStatus();

    String getRecipient();

    String getResponseTimeStamp();

    String getMessage();
}
