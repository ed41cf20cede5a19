/*
 * Carries, beyond the common audit fields, the name of a data synchronization and a text with the
 * details of one run of its job; both are plain properties, null until set.
 */
package com.mitebex.apex.audit;

/**
 * Audit event with the details of one data synchronization job run.
 */
public class DatasyncJobDetailsAuditEvent extends AlarmPointAuditEvent {

    private String synchronizationName;

    private String jobDetails;

    public DatasyncJobDetailsAuditEvent() {
        super();
    }

    public DatasyncJobDetailsAuditEvent(AlarmPointAuditEventType eventType, Long auditId) {
        super(eventType, auditId);
    }

    public String getSynchronizationName() {
        return synchronizationName;
    }

    public void setSynchronizationName(String synchronizationName) {
        this.synchronizationName = synchronizationName;
    }

    public String getJobDetails() {
        return jobDetails;
    }

    public void setJobDetails(String jobDetails) {
        this.jobDetails = jobDetails;
    }
}
