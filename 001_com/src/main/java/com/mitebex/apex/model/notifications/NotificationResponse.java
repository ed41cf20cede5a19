/*
 * Holds one recipient response as a plain serializable value: the response text, when it arrived,
 * and an id. Notification implementations keep these in collections and read the text of the
 * latest one as their last response value.
 */
package com.mitebex.apex.model.notifications;

import java.io.Serializable;
import java.util.Date;

/**
 * A response that a recipient gave to a notification on one of its devices, with the time it came in.
 */
public class NotificationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 after either constructor; only setId assigns it.
     */
    private long id;
    private String response;
    private Date responseTime;

    public NotificationResponse() {
    }

    /**
     * Leaves id at 0; the no-argument constructor also leaves the text and time null.
     */
    public NotificationResponse(String response, Date responseTime) {
        this.response = response;
        this.responseTime = responseTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Date getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Date responseTime) {
        this.responseTime = responseTime;
    }
}
