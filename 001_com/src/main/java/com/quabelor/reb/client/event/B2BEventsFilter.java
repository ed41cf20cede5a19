/*
 * Mutable, serializable criteria for a B2B event search. It holds an archive-or-runtime switch,
 * inclusion flags for completed and system events, recipient ids, text matches on event properties
 * and attributes, and a creation date range. By default it searches runtime events, includes
 * completed ones, leaves out system events, restricts no recipients and has an open date range.
 * Its maps keep the order in which criteria were added.
 */
package com.quabelor.reb.client.event;

import com.quabelor.reb.client.reporting.ReportDateRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filter of a B2B event search: where to look (runtime or archive), which
 * events to include, the recipients notified, property and attribute values
 * and the creation period.
 */
public class B2BEventsFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean archivedEvents;
    /**
     * This is the only flag that defaults to true.
     */
    private boolean includeCompletedEvents = true;
    private boolean includeSystemEvents;
    /**
     * This starts empty, so a new filter restricts no recipients.
     */
    private Collection<Long> recipientIds = new ArrayList<Long>();
    /**
     * Property names are free text, and putting the same name again replaces its value.
     */
    private Map<String, String> eventPropertyFields = new LinkedHashMap<String, String>();
    /**
     * Keys are enum constants, so each attribute holds at most one match text.
     */
    private Map<B2BEventAttribute, String> eventAttributes = new LinkedHashMap<B2BEventAttribute, String>();
    /**
     * The range starts with both ends null rather than as a null range, so getDateRange gives an
     * object until setDateRange(null) is called.
     */
    private ReportDateRange dateRange = new ReportDateRange(null, null);

    /**
     * @return true to search the archived events instead of the runtime ones
     */
    public boolean isArchivedEvents() {
        return archivedEvents;
    }

    public void setArchivedEvents(boolean archivedEvents) {
        this.archivedEvents = archivedEvents;
    }

    public boolean isIncludeCompletedEvents() {
        return includeCompletedEvents;
    }

    public void setIncludeCompletedEvents(boolean includeCompletedEvents) {
        this.includeCompletedEvents = includeCompletedEvents;
    }

    public boolean isIncludeSystemEvents() {
        return includeSystemEvents;
    }

    public void setIncludeSystemEvents(boolean includeSystemEvents) {
        this.includeSystemEvents = includeSystemEvents;
    }

    /**
     * @return the ids of recipients the events must have notified; empty for any
     */
    public Collection<Long> getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(Collection<Long> recipientIds) {
        // Every setter stores the given reference as is, so the caller's later changes to it show
        // in the filter.
        this.recipientIds = recipientIds;
    }

    /**
     * @return event property name to the text its value must contain
     */
    public Map<String, String> getEventPropertyFields() {
        return eventPropertyFields;
    }

    public void setEventPropertyFields(Map<String, String> eventPropertyFields) {
        this.eventPropertyFields = eventPropertyFields;
    }

    /**
     * @return event attribute to the text its value must contain
     */
    public Map<B2BEventAttribute, String> getEventAttributes() {
        return eventAttributes;
    }

    public void setEventAttributes(Map<B2BEventAttribute, String> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    public ReportDateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(ReportDateRange dateRange) {
        this.dateRange = dateRange;
    }
}
