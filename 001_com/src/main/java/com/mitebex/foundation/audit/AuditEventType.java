/*
 * Framework-level kinds of audit event, passed to AuditEventImpl's two-argument constructor.
 */
package com.mitebex.foundation.audit;

/**
 * Kinds of framework audit events.
 */
public enum AuditEventType {
    SYNCHRONIZATION
}
