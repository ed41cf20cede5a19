/*
 * Carries an event id with the number of status callbacks sent for it, as a plain bean filled
 * through setters.
 */
package com.quabelor.reb.services.report;

import java.io.Serializable;

/**
 * How many status callbacks have been sent for an event.
 */
public class EventReportStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setEventId is called.
     */
    private Long eventId;
    /**
     * Starts at zero on a new instance.
     */
    private long numCallbackSent;

    public EventReportStatus() {
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public long getNumCallbackSent() {
        return numCallbackSent;
    }

    public void setNumCallbackSent(long numCallbackSent) {
        this.numCallbackSent = numCallbackSent;
    }
}
