/*
 * Records, per recipient and notification, the timing of a response as flat ids and three
 * timestamps, holding no references to the recipient, notification or event objects; all members
 * are plain accessors.
 */
package com.mitebex.apex.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent response statistic of a recipient for one notification: when it was created, forwarded and responded to.
 */
public class RecipientResponseStat implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    /**
     * The ids are primitive longs and read 0 until set.
     */
    private long recipientId;

    private long notificationId;

    private long eventId;

    /**
     * Unlike the other ids this one is a Long, so it can be null.
     */
    private Long contextId;

    private Date createdTime;

    /**
     * The times are separate Date fields that stay null until set, so a record can carry a
     * creation time without forward or response times; the getters return the stored Date objects
     * themselves.
     */
    private Date forwardTime;

    private Date respondedTime;

    public RecipientResponseStat() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public Long getContextId() {
        return contextId;
    }

    public void setContextId(Long contextId) {
        this.contextId = contextId;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public Date getForwardTime() {
        return forwardTime;
    }

    public void setForwardTime(Date forwardTime) {
        this.forwardTime = forwardTime;
    }

    public Date getRespondedTime() {
        return respondedTime;
    }

    public void setRespondedTime(Date respondedTime) {
        this.respondedTime = respondedTime;
    }
}
