/*
 * Records a report about one protocol service provider: the provider's numeric id, which reads 0
 * until set, and the status it reported as free text, alongside the common audit fields.
 */
package com.mitebex.apex.audit;

/**
 * Audit event of a protocol service provider (the state it reported, e.g. a failure).
 */
public class ProtocolServiceProviderAuditEvent extends AlarmPointAuditEvent {

    private long protocolServiceProviderId;

    private String status;

    public ProtocolServiceProviderAuditEvent() {
        super();
    }

    public ProtocolServiceProviderAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
        super(eventType, auditId);
    }

    public long getProtocolServiceProviderId() {
        return protocolServiceProviderId;
    }

    public void setProtocolServiceProviderId(long protocolServiceProviderId) {
        this.protocolServiceProviderId = protocolServiceProviderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
