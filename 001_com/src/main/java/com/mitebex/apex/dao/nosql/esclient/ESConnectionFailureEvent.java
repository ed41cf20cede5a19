/*
 * Carries the URL that AbstractESClient puts on hold; the time is taken when the event is created.
 */
package com.mitebex.apex.dao.nosql.esclient;

import java.util.Date;

/**
 * A search server that could not be reached, and when.
 */
public class ESConnectionFailureEvent {

    private final String url;
    private final Date time = new Date();

    public ESConnectionFailureEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Date getTime() {
        // A copy, so callers cannot change the stored time through the returned Date.
        return new Date(time.getTime());
    }

    @Override
    public String toString() {
        return url + " " + time;
    }
}
