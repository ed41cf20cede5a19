/*
 * Serializable holder of one organization's inbound and outbound line minimums, keyed by the
 * organization id rather than by a reference.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * The line quota totals of an organization: the inbound and outbound lines reserved for it.
 */
public class OrgQuotas implements Serializable {

    private static final long serialVersionUID = 1L;

    private long orgId;
    /**
     * No range check: a negative value is stored as given.
     */
    private long minInbound;
    private long minOutbound;

    public OrgQuotas() {
    }

    /**
     * Sets all three fields at once; the no-argument constructor leaves them all 0.
     */
    public OrgQuotas(long orgId, long minInbound, long minOutbound) {
        this.orgId = orgId;
        this.minInbound = minInbound;
        this.minOutbound = minOutbound;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getMinInbound() {
        return minInbound;
    }

    public void setMinInbound(long minInbound) {
        this.minInbound = minInbound;
    }

    public long getMinOutbound() {
        return minOutbound;
    }

    public void setMinOutbound(long minOutbound) {
        this.minOutbound = minOutbound;
    }
}
