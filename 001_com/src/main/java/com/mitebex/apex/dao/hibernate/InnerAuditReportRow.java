/*
 * Receives one report row's columns through its setters and converts them into an AuditReportRow,
 * hiding the owner name unless the recipient belongs to a company other than the viewer's.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.web.reports.AuditReportRow;

import java.util.Date;

/**
 * Bean a report query's columns are copied into (by alias); turns into an
 * {@link AuditReportRow} for the company viewing the report.
 */
public class InnerAuditReportRow {

    private Long auditId;
    private Date timestamp;
    private String auditType;
    private String auditMessage;
    private Long notificationId;
    private Long recipientId;
    private String recipient;
    private String ownerName;
    private Long ownerCompanyId;

    /**
     * Public no-argument constructor, so the row can be created before its columns are set.
     */
    public InnerAuditReportRow() {
    }

    /**
     * @param companyId the company viewing the report
     * @return the row; the owner is named only when the recipient belongs to another company
     */
    public AuditReportRow getReportRow(Long companyId) {
        // Owner company 7 viewed by company 3 shows the owner; the same company, a null or 0 owner
        // company, or a null viewer hides it.
        boolean otherCompany = ownerCompanyId != null && ownerCompanyId.longValue() != 0L
                && companyId != null && !ownerCompanyId.equals(companyId);
        return new AuditReportRow(auditId, timestamp, auditType, auditMessage, notificationId, recipientId,
                recipient, otherCompany ? ownerName : null);
    }

    /**
     * Setter names must match the query's column aliases for the copying to reach these fields.
     */
    public void setAuditId(Long auditId) {
        this.auditId = auditId;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerCompanyId(Long ownerCompanyId) {
        this.ownerCompanyId = ownerCompanyId;
    }
}
