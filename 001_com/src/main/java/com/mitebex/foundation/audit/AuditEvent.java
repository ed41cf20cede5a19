package com.mitebex.foundation.audit;

/**
 * An entry of the audit trail that the audit store saves.
 */
public interface AuditEvent {
}
