/*
 * Read-only scenario status view that combines a message id, the event summary, a notification
 * report and the responses a recipient may give.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.web.reports.NotificationReport;
import java.util.Collection;

/**
 * The status summary of a launched scenario.
 */
public interface ScenarioStatusSummaryPage {

    long getEnhancedMessageId();

    EventSummaryPage getEventSummaryPage();

    NotificationReport getNotificationReport();

    String getStatus();

    Collection<String> getPossibleResponses();
}
