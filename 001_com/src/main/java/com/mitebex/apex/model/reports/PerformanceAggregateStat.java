/*
 * Serializable holder of one recipient's aggregated response figures, filled through setters and
 * read back through getters with no derived values. All numeric fields are boxed, so any of them
 * may be null when unset, and callers must check before unboxing. Nothing here checks that the
 * counts agree with each other.
 */
package com.mitebex.apex.model.reports;

import java.io.Serializable;

/**
 * Response performance figures of one recipient over a period: counts of events, responses and
 * escalations, and response times in minutes.
 */
public class PerformanceAggregateStat implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so null means the recipient id was never set.
     */
    private Long recipientId;

    private String displayName;

    /**
     * Free text; no set of values is enforced here.
     */
    private String recipientType;

    /**
     * The organization id and name are set separately, and nothing keeps them consistent.
     */
    private Long orgId;

    private String orgName;

    private Long eventCount;

    /**
     * Set independently of eventCount; nothing requires responseCount to be at most eventCount.
     */
    private Long responseCount;

    private Long managementEscalationCount;

    private Long peerEscalationCount;

    /**
     * The positive and negative response counts have separate setters, and their sum is not
     * checked against responseCount.
     */
    private Long positiveResponseCount;

    private Long negativeResponseCount;

    /**
     * Mean response time in minutes, kept as a Double so fractions survive; for example, 90
     * seconds is 1.5. Null when unset.
     */
    private Double meantTimeToRespondInMins;

    /**
     * Longest response time, in the same minute unit as the mean; null when unset.
     */
    private Double maxTimeToRespondInMins;

    /**
     * Leaves every field null.
     */
    public PerformanceAggregateStat() {
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRecipientType() {
        return recipientType;
    }

    public void setRecipientType(String recipientType) {
        this.recipientType = recipientType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getEventCount() {
        return eventCount;
    }

    public void setEventCount(Long eventCount) {
        this.eventCount = eventCount;
    }

    public Long getResponseCount() {
        return responseCount;
    }

    public void setResponseCount(Long responseCount) {
        this.responseCount = responseCount;
    }

    public Long getManagementEscalationCount() {
        return managementEscalationCount;
    }

    public void setManagementEscalationCount(Long managementEscalationCount) {
        this.managementEscalationCount = managementEscalationCount;
    }

    public Long getPeerEscalationCount() {
        return peerEscalationCount;
    }

    public void setPeerEscalationCount(Long peerEscalationCount) {
        this.peerEscalationCount = peerEscalationCount;
    }

    public Long getPositiveResponseCount() {
        return positiveResponseCount;
    }

    public void setPositiveResponseCount(Long positiveResponseCount) {
        this.positiveResponseCount = positiveResponseCount;
    }

    public Long getNegativeResponseCount() {
        return negativeResponseCount;
    }

    public void setNegativeResponseCount(Long negativeResponseCount) {
        this.negativeResponseCount = negativeResponseCount;
    }

    public Double getMeantTimeToRespondInMins() {
        return meantTimeToRespondInMins;
    }

    public void setMeantTimeToRespondInMins(Double meantTimeToRespondInMins) {
        this.meantTimeToRespondInMins = meantTimeToRespondInMins;
    }

    public Double getMaxTimeToRespondInMins() {
        return maxTimeToRespondInMins;
    }

    public void setMaxTimeToRespondInMins(Double maxTimeToRespondInMins) {
        this.maxTimeToRespondInMins = maxTimeToRespondInMins;
    }
}
