/*
 * Records a report about one user service provider: its numeric id, which reads 0 until set, and
 * the status it reported as free text, alongside the common audit fields.
 */
package com.mitebex.apex.audit;

/**
 * Audit event of a user service provider (the state it reported, e.g. a failure).
 */
public class UserServiceProviderAuditEvent extends AlarmPointAuditEvent {

    private long userServiceProviderId;

    private String status;

    public UserServiceProviderAuditEvent() {
        super();
    }

    public UserServiceProviderAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
        super(eventType, auditId);
    }

    public long getUserServiceProviderId() {
        return userServiceProviderId;
    }

    public void setUserServiceProviderId(long userServiceProviderId) {
        this.userServiceProviderId = userServiceProviderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
