/*
 * Carries a change of an event's status. Besides the base fields it stores the event status and
 * user UUID, and it fills the base's source notification and organization through their setters.
 */
package com.quabelor.webservices;

import java.util.Date;

/**
 * A report of a change of an event's status.
 */
public class HttpEventStatusDTO extends HttpReportStatusDTO {

    private static final long serialVersionUID = 1L;
    private final String eventStatus;
    private final String userUuid;
    /**
     * The only mutable field of its own; it stays 0 until setAuditDateInMillis is called.
     */
    private long auditDateInMillis;

    public HttpEventStatusDTO(Long auditEventId, Long eventId, Long sourceNotificationId, String callbackUrl, Date date,
            String eventStatus, String userUuid, Long orgId) {
        super(auditEventId, eventId, callbackUrl, date);
        // The base constructor doesn't take these two values, so they are set right after it.
        setSourceNotificationId(sourceNotificationId);
        setOrgId(orgId);
        this.eventStatus = eventStatus;
        this.userUuid = userUuid;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public long getAuditDateInMillis() {
        return auditDateInMillis;
    }

    public void setAuditDateInMillis(long auditDateInMillis) {
        this.auditDateInMillis = auditDateInMillis;
    }
}
