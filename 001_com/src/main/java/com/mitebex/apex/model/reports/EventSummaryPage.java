/*
 * Read-only event summary; the time stamp is exposed as preformatted text.
 */
package com.mitebex.apex.model.reports;

/**
 * The summary of an event.
 */
public interface EventSummaryPage {

    String getEventId();

    String getIncidentId();

    String getTimeStamp();

    String getStatus();
}
