/*
 * Bus message asking for the notifications of one source notification of an event to be generated.
 * Event id, notification id and deactivation time are fixed at construction. Company and priority
 * are set afterwards and stay null until then.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import com.mitebex.foundation.type.Priority;

import java.util.Date;

/**
 * Asks the nodes to generate the notifications of a source notification of an event.
 */
public class GenerateNotificationsMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;

    /**
     * These three fields are final and have no setters, so the target event and notification
     * cannot change once the message exists.
     */
    private final long eventId;
    private final long notificationId;
    private final Date deactivationTime;
    private String companyName;
    private Priority priority;

    /**
     * @param eventId the event
     * @param notificationId the source notification
     * @param deactivationTime when the notification stops, or {@code null}
     */
    public GenerateNotificationsMessage(long eventId, long notificationId, Date deactivationTime) {
        this.eventId = eventId;
        this.notificationId = notificationId;
        // The Date is kept by reference, not copied, so a later change to the caller's Date shows
        // in the message; null means no stop time.
        this.deactivationTime = deactivationTime;
    }

    public long getEventId() {
        return eventId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public Date getDeactivationTime() {
        // Returns the same Date instance, so changing it changes the message.
        return deactivationTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
