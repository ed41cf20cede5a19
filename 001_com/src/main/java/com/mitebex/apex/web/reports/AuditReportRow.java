/*
 * Value holder for one audit report line that only the all-argument constructor can fill, since
 * there are no setters; the getters hand the stored values back unchanged.
 */
package com.mitebex.apex.web.reports;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the audit report of an event: what happened, when, to which
 * notification and recipient, with the owner shown when the recipient belongs
 * to another company than the viewer's.
 */
public class AuditReportRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long auditId;
    private Date timestamp;
    private String auditType;
    private String auditMessage;
    private Long notificationId;
    private Long recipientId;
    private String recipient;
    private String owner;

    /**
     * Leaves every field null, and with no setters such a row stays empty.
     */
    public AuditReportRow() {
    }

    /**
     * Stores the arguments as given without checks; the Date is kept by reference, so a caller
     * that later changes it also changes this row's timestamp.
     */
    public AuditReportRow(Long auditId, Date timestamp, String auditType, String auditMessage, Long notificationId,
            Long recipientId, String recipient, String owner) {
        this.auditId = auditId;
        this.timestamp = timestamp;
        this.auditType = auditType;
        this.auditMessage = auditMessage;
        this.notificationId = notificationId;
        this.recipientId = recipientId;
        this.recipient = recipient;
        this.owner = owner;
    }

    public Long getAuditId() {
        return auditId;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public String getAuditType() {
        return auditType;
    }

    public String getAuditMessage() {
        return auditMessage;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getOwner() {
        return owner;
    }
}
