/*
 * Holds shared synchronizer audit values; the private constructor keeps the class from being
 * instantiated.
 */
package com.mitebex.apex.audit;

/**
 * Shared values of the synchronizer audit events.
 */
public final class SynchronizerAuditEventFactory {

    /** Direction of a synchronization; UNKNOWN is left out of the event text. */
    public enum SynchronizerDirection {
        UNKNOWN;
    }

    private SynchronizerAuditEventFactory() {
    }
}
