/*
 * Holds the data shared by every status report posted to a callback. The identifiers, callback URL
 * and date are set once through the protected constructor. Callers fill in the throttling
 * counters, source notification, insert order, organization and event properties later through
 * setters. Subclasses add the fields of their kind of report, and toString names the concrete
 * subclass.
 */
package com.quabelor.webservices;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A status report to post to a callback URL.
 */
public class HttpReportStatusDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * These four fields have no setters; only the constructor assigns them.
     */
    private Long auditEventId;
    private Long eventId;
    private String callbackUrl;
    private Date date;
    /**
     * Boxed, so it can be unset; getIsThrottle reads null as false.
     */
    private Boolean isThrottle;
    private Long maxNumOfCallbacks;
    private Long numOfCallbacksSent;
    private Long sourceNotificationId;
    private Long insertOrder;
    private Long orgId;
    /**
     * Stored and returned as given, with no copy made here, so callers share the list.
     */
    private List<Map<String, Object>> eventProperties;

    public Long getMaxNumOfCallbacks() {
        return maxNumOfCallbacks;
    }

    public void setMaxNumOfCallbacks(Long maxNumOfCallbacks) {
        this.maxNumOfCallbacks = maxNumOfCallbacks;
    }

    public Long getNumOfCallbacksSent() {
        return numOfCallbacksSent;
    }

    public void setNumOfCallbacksSent(Long numOfCallbacksSent) {
        this.numOfCallbacksSent = numOfCallbacksSent;
    }

    public Long getSourceNotificationId() {
        return sourceNotificationId;
    }

    public void setSourceNotificationId(Long sourceNotificationId) {
        this.sourceNotificationId = sourceNotificationId;
    }

    public Long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(Long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public List<Map<String, Object>> getEventProperties() {
        return eventProperties;
    }

    public void setEventProperties(List<Map<String, Object>> eventProperties) {
        this.eventProperties = eventProperties;
    }

    /**
     * Protected, so reports are built through subclass constructors, which pass these four values
     * up.
     */
    protected HttpReportStatusDTO(Long auditEventId, Long eventId, String callbackUrl, Date date) {
        this.auditEventId = auditEventId;
        this.eventId = eventId;
        this.callbackUrl = callbackUrl;
        this.date = date;
    }

    public Long getAuditEventId() {
        return auditEventId;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public Date getDate() {
        return date;
    }

    /** @return true when the callbacks of the event are limited in number */
    public boolean getIsThrottle() {
        return isThrottle != null && isThrottle.booleanValue();
    }

    public void setIsThrottle(Boolean isThrottle) {
        this.isThrottle = isThrottle;
    }

    @Override
    public String toString() {
        // Example: an event report for event 5 and audit 9 prints as HttpEventStatusDTO[event 5,
        // audit 9, followed by its callback URL and "]".
        return getClass().getSimpleName() + "[event " + eventId + ", audit " + auditEventId + ", " + callbackUrl + "]";
    }
}
