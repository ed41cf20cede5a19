/*
 * Bus message listing notifications reported as delivered, with their company and event; a plain
 * set of properties with no logic.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import java.util.List;

/**
 * Bus message telling the nodes that notifications were delivered.
 */
public class DeliverNotificationsMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;
    private List<Long> notificationIds;
    private String companyName;
    /**
     * Boxed, unlike the primitive event id of the delink message, so an unset event reads as null
     * rather than 0.
     */
    private Long eventId;

    public List<Long> getNotificationIds() {
        return notificationIds;
    }

    public void setNotificationIds(List<Long> notificationIds) {
        this.notificationIds = notificationIds;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }


}
