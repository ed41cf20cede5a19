/*
 * Bus message carrying what the nodes need to delink a set of notifications: their ids, the
 * company and event, and whether an audit is to be added and with which text. Every field is a
 * mutable property set after construction, and nothing here checks that any of them is filled in.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import java.util.List;

/**
 * Bus message asking the nodes to delink notifications.
 */
public class DelinkNotificationsMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;
    /**
     * The list is stored as given, not copied, and is null until set.
     */
    private List<Long> notificationIds;
    private String companyName;
    private long eventId;
    /**
     * Defaults to false, and eventId defaults to 0, until their setters are called.
     */
    private boolean shouldAddAudit;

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

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public boolean isShouldAddAudit() {
        return shouldAddAudit;
    }

    public void setShouldAddAudit(boolean shouldAddAudit) {
        this.shouldAddAudit = shouldAddAudit;
    }

    /**
     * Null until set; it is stored independently of shouldAddAudit.
     */
    private String auditMessage;

    public String getAuditMessage() {
        return auditMessage;
    }
    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }


}
