/*
 * Builds an event's timeline from its creation audit: the creation message in the audit fixes the
 * created and expiry times once, while the termination time and status are set later through
 * setters and stay null until then.
 */
package com.quabelor.reb.client.reporting;

import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.RebEventCreateMessage;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.event.EventStatus;

import java.io.Serializable;

/**
 * The timeline of an application-message event: when it was created, when it expires or expired,
 * when it was terminated and its status.
 */
public class EventTimelineStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long createdDate;
    private final long expirationDate;
    private Long terminatedDate;
    private EventStatus messageStatus;

    /**
     * @param creationAudit the creation audit of the event, holding a {@link RebEventCreateMessage} token
     * @throws AlarmPointInvalidDataException when the audit holds no valid creation message
     */
    public EventTimelineStats(ProcessAuditEvent creationAudit) throws AlarmPointInvalidDataException {
        RebEventCreateMessage message;
        // A message that cannot be parsed surfaces as IllegalArgumentException and is rethrown as
        // the checked AlarmPointInvalidDataException with the same text, so callers handle one
        // exception type.
        try {
            message = new RebEventCreateMessage(creationAudit.getTokenMessage());
        } catch (IllegalArgumentException e) {
            throw new AlarmPointInvalidDataException(e.getMessage());
        }
        createdDate = message.getCreationTimeMs();
        // Expiry is creation time plus timeout, both in milliseconds; created at 1000 with a 60000
        // timeout, the event expires at 61000.
        expirationDate = message.getCreationTimeMs() + message.getTimeoutMs();
    }

    /** @return when the event was created, in milliseconds since the epoch */
    public long getCreatedDate() {
        return createdDate;
    }

    /** @return when the event expires, in milliseconds since the epoch */
    public long getExpirationDate() {
        return expirationDate;
    }

    public Long getTerminatedDate() {
        return terminatedDate;
    }

    public void setTerminatedDate(Long terminatedDate) {
        this.terminatedDate = terminatedDate;
    }

    public EventStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(EventStatus messageStatus) {
        this.messageStatus = messageStatus;
    }
}
