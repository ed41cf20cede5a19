/*
 * Notification row view whose parent id and person name can still be changed after creation, while
 * every other value is read-only here.
 */
package com.mitebex.apex.model.reports;

/**
 * One notification row of a scenario status summary.
 */
public interface NotificationDetailsReportRow {

    String getId();

    String getParentId();

    void setParentId(String parentId);

    void setPersonName(String personName);

    String getStatus();

    String getResponse();

    String getCompletedTime();

    /** @return the name the summary sorts the row by */
    String getScenarioStatusSummarySortName();
}
