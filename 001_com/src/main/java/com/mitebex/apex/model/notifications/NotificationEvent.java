/*
 * Exposes what processing code needs to handle an event: its target notification, the incident id,
 * a status and due time, and a context that is attached through setContext and is null before
 * that.
 */
package com.mitebex.apex.model.notifications;

import java.util.Date;

/**
 * Something that happened to a notification (a delivery report, a response,
 * a time-out, an escalation request) and is queued for a node to process.
 */
public interface NotificationEvent {

    long getId();

    /**
     * @return the notification the event is for
     */
    Notification getTargetNotification();

    /**
     * Replaces the target after creation; in NotificationEventImpl the incident id from getEventId
     * does not follow the new target.
     */
    void setTargetNotification(Notification targetNotification);

    /**
     * @return the id of the event (incident) the target notification belongs to
     */
    Long getEventId();

    NotificationEventStatus getStatus();

    /**
     * @return when the event is due to be processed
     */
    Date getProcessTime();

    /**
     * @return what the event is processed with; set by the node processing it
     */
    NotificationEventContext getContext();

    void setContext(NotificationEventContext context);
}
