/*
 * Mutable, serializable criteria for an event search: property name to value, attribute to value,
 * and a nested creation date range that starts with both ends open. Both maps keep insertion
 * order, and the setters store references as given.
 */
package com.quabelor.reb.client.event;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filter of an event search: property values, attribute values and a creation date range.
 */
public class EventsFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> eventPropertyFields = new LinkedHashMap<String, String>();
    /**
     * Keys are typed as the interface, so attributes of any implementing type can be mixed, with
     * one value per key.
     */
    private Map<EventAttribute, String> eventAttributes = new LinkedHashMap<EventAttribute, String>();
    /**
     * This starts as a range with both ends open rather than as null.
     */
    private DateRange dateRange = new DateRange();

    public Map<String, String> getEventPropertyFields() {
        return eventPropertyFields;
    }

    public void setEventPropertyFields(Map<String, String> eventPropertyFields) {
        this.eventPropertyFields = eventPropertyFields;
    }

    public Map<EventAttribute, String> getEventAttributes() {
        return eventAttributes;
    }

    public void setEventAttributes(Map<EventAttribute, String> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    /** Start and end of the searched period; either may be open (null). */
    public static class DateRange implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Null means the range is open at that end, and both are null after the no-argument
         * constructor.
         */
        private Date startDate;
        private Date endDate;

        public DateRange() {
        }

        public DateRange(Date startDate, Date endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public Date getStartDate() {
            return startDate;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }
    }
}
