/*
 * Extends the foundation audit event with the application's own event type, a free-text message, a
 * list of message parts, a token message and a timestamp. Every constructor hands the audit id,
 * possibly null, to the base class, and the static factories combine construction with setting the
 * type and message.
 */
package com.mitebex.apex.audit;

import com.mitebex.foundation.audit.AuditEventImpl;
import java.util.Date;
import java.util.List;

/**
 * An audit record of the application: its type, message and the organization it belongs to.
 */
public class AlarmPointAuditEvent extends AuditEventImpl {

    private static final long serialVersionUID = 1L;
    private AlarmPointAuditEventType auditEventType;
    private String auditMessage;
    private List<String> messageList;
    private String tokenMessage;
    /**
     * Set when the object is created, so an event carries its creation time unless a later setter
     * replaces it.
     */
    private Date timestamp = new Date();

    public AlarmPointAuditEvent() {
        super();
    }

    public AlarmPointAuditEvent(Long auditId) {
        super(auditId);
    }

    public AlarmPointAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
        super(auditId);
        this.auditEventType = eventType;
    }

    /** Creates an audit event of the given type with its message. */
    public static AlarmPointAuditEvent createEvent(AlarmPointAuditEventType type, String auditMessage, Long auditId) {
        AlarmPointAuditEvent event = new AlarmPointAuditEvent(type, auditId);
        event.setAuditMessage(auditMessage);
        return event;
    }

    public AlarmPointAuditEventType getAuditEventType() {
        return auditEventType;
    }

    public void setAuditEventType(AlarmPointAuditEventType auditEventType) {
        this.auditEventType = auditEventType;
    }

    public String getAuditMessage() {
        return auditMessage;
    }

    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    /** Sets the message from a list of parts, one a line. */
    public void setAuditMessage(List<String> auditMessages) {
        // A null list clears the message rather than failing.
        if (auditMessages == null) {
            this.auditMessage = null;
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : auditMessages) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            // Parts a and b give a, newline, b; a null part is written as the text null, as
            // StringBuilder does.
            sb.append(s);
        }
        // Only the joined text is kept; the message list field is left unchanged.
        this.auditMessage = sb.toString();
    }

    public List<String> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<String> messageList) {
        this.messageList = messageList;
    }

    public String getTokenMessage() {
        return tokenMessage;
    }

    public void setTokenMessage(String tokenMessage) {
        this.tokenMessage = tokenMessage;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /** Creates an audit event of the given type without a message. */
    public static AlarmPointAuditEvent createEvent(AlarmPointAuditEventType type, Long auditId) {
        // The message stays null until a setter fills it.
        return new AlarmPointAuditEvent(type, auditId);
    }
}
