/*
 * Bus message reporting one status change that applies to a group of notifications of an event. It
 * names the event, organization and company, the root notification of the targets, the status,
 * when the attempt happened, and whether it is to be posted immediately. Target ids are gathered
 * by adding to the list that getTargetNotificationIds returns. Every other field is set through
 * its setter after the no-argument constructor.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.foundation.component.communication.MessageBusMessageImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reports a notification event (a status change such as a failure) for notifications of an event.
 */
public class ProcessNotificationEventMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive ids default to 0, and status, company and attempt time default to null, until
     * their setters are called.
     */
    private long eventId;
    private NotificationEventStatus status;
    private String companyName;
    private Date attemptTime;
    /**
     * Defaults to false; because the accessors keep the "Is" prefix, bean tools see the property
     * as isImmediatePost.
     */
    private boolean isImmediatePost;
    private long orgId;
    private long originNotificationId;
    /**
     * Final, never null and without a setter, so the only way to fill it is through the list the
     * getter returns.
     */
    private final List<Long> targetNotificationIds = new ArrayList<Long>();

    public ProcessNotificationEventMessage() {
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public NotificationEventStatus getStatus() {
        return status;
    }

    public void setStatus(NotificationEventStatus status) {
        this.status = status;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Date getAttemptTime() {
        return attemptTime;
    }

    public void setAttemptTime(Date attemptTime) {
        // The Date is kept by reference, not copied.
        this.attemptTime = attemptTime;
    }

    public boolean getIsImmediatePost() {
        return isImmediatePost;
    }

    public void setIsImmediatePost(boolean isImmediatePost) {
        this.isImmediatePost = isImmediatePost;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /**
     * @return the id of the root notification of the target notifications
     */
    public long getOriginNotificationId() {
        return originNotificationId;
    }

    public void setOriginNotificationId(long originNotificationId) {
        this.originNotificationId = originNotificationId;
    }

    /**
     * @return the ids of the notifications the event applies to; callers add to this list
     */
    public List<Long> getTargetNotificationIds() {
        return targetNotificationIds;
    }
}
