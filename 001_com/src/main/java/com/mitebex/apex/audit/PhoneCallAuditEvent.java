/*
 * Records one phone call: the number dialled, the call status as text, and the notification, event
 * or conference it was made for, each set through setters after construction.
 */
package com.mitebex.apex.audit;

/**
 * Audit event of one phone call made for a notification or a conference.
 */
public class PhoneCallAuditEvent extends AlarmPointAuditEvent {

    /**
     * A primitive long, so it reads 0 when never set, while the event and conference ids can be
     * null.
     */
    private long notificationId;

    private Long eventId;

    private Long conferenceId;

    private String phoneNumber;

    /**
     * Kept as free text; nothing here restricts its values.
     */
    private String callStatus;

    public PhoneCallAuditEvent() {
        super();
    }

    public PhoneCallAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
        super(eventType, auditId);
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(Long conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }
}
