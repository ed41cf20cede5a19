/*
 * Carries one row of quota figures from a report query to its callers. Every field is a nullable
 * Long that starts null, so a figure the query did not set stays null rather than zero.
 */
package com.mitebex.apex.model.notifications;

/**
 * Phone line quota use of an organization, as read by a report query: the
 * minimum inbound and outbound lines reserved for it and the lines in use.
 * The quota may be set on a parent organization (quota org id) rather than on
 * the organization of the sessions.
 */
public class QuotaUsage {

    /**
     * Compare it with sessionOrgId to tell whether the figures belong to the sessions' own
     * organization or to one above it.
     */
    private Long quotaOrgId;
    private Long sessionOrgId;
    /**
     * Reserved minimums per direction; compare each with the used count for the same direction.
     */
    private Long minInbound;
    private Long minOutbound;
    /**
     * Lines in use per direction; null until set, not 0.
     */
    private Long usedInbound;
    private Long usedOutbound;

    public QuotaUsage() {
    }

    public Long getQuotaOrgId() {
        return quotaOrgId;
    }

    public void setQuotaOrgId(Long quotaOrgId) {
        this.quotaOrgId = quotaOrgId;
    }

    public Long getSessionOrgId() {
        return sessionOrgId;
    }

    public void setSessionOrgId(Long sessionOrgId) {
        this.sessionOrgId = sessionOrgId;
    }

    public Long getMinInbound() {
        return minInbound;
    }

    public void setMinInbound(Long minInbound) {
        this.minInbound = minInbound;
    }

    public Long getMinOutbound() {
        return minOutbound;
    }

    public void setMinOutbound(Long minOutbound) {
        this.minOutbound = minOutbound;
    }

    public Long getUsedInbound() {
        return usedInbound;
    }

    public void setUsedInbound(Long usedInbound) {
        this.usedInbound = usedInbound;
    }

    public Long getUsedOutbound() {
        return usedOutbound;
    }

    public void setUsedOutbound(Long usedOutbound) {
        this.usedOutbound = usedOutbound;
    }
}
