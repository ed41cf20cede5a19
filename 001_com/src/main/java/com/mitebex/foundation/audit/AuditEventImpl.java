/*
 * Base for concrete audit events. It holds the audit id, which can be given at construction or
 * later through setAuditId, and an optional framework event type that is fixed at construction.
 */
package com.mitebex.foundation.audit;

import java.io.Serializable;

/**
 * Base class of audit events: the id of the audit they belong to and the framework kind of event.
 */
public class AuditEventImpl implements AuditEvent, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null unless the two-argument constructor was used.
     */
    private AuditEventType foundationEventType;
    private Long auditId;

    protected AuditEventImpl() {
    }

    protected AuditEventImpl(Long auditId) {
        this.auditId = auditId;
    }

    protected AuditEventImpl(AuditEventType foundationEventType, Long auditId) {
        this.foundationEventType = foundationEventType;
        this.auditId = auditId;
    }

    public Long getAuditId() {
        return auditId;
    }

    public void setAuditId(Long auditId) {
        this.auditId = auditId;
    }
}
