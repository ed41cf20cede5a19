/*
 * Records the status callbacks of an event, keeping the event, source notification and
 * notification ids, any of which may be null.
 */
package com.mitebex.apex.audit;

/**
 * Audit record of the status callbacks sent for an event.
 */
public class StatusCallbackAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;
    private Long eventId;
    private Long sourceNotificationId;
    private Long notificationId;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getSourceNotificationId() {
        return sourceNotificationId;
    }

    public void setSourceNotificationId(Long sourceNotificationId) {
        this.sourceNotificationId = sourceNotificationId;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Package-private, so only code in this package can call it directly.
     */
    StatusCallbackAuditEvent() {
        super();
    }

    public StatusCallbackAuditEvent(Long eventId, Long sourceNotificationId, Long notificationId, Long auditId) {
        // The type is always REPORT_STATUS when this constructor is used; the ids are stored as
        // given.
        super(AlarmPointAuditEventType.REPORT_STATUS, auditId);
        this.eventId = eventId;
        this.sourceNotificationId = sourceNotificationId;
        this.notificationId = notificationId;
    }
}
