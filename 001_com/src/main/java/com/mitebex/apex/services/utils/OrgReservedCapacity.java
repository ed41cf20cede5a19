/*
 * An immutable value holding one organization's reservation. ReservedCapacityCalculator reads it
 * and subtracts the lines in use from each minimum.
 */
package com.mitebex.apex.services.utils;

/**
 * The lines that an organization has reserved for itself: a minimum number of inbound and of outbound lines.
 */
public class OrgReservedCapacity {

    private final long orgId;
    /**
     * Values are not checked. A negative minimum holds nothing back, because the calculator clamps
     * with Math.max(0, ...).
     */
    private final long minInbound;
    private final long minOutbound;

    public OrgReservedCapacity(long orgId, long minInbound, long minOutbound) {
        this.orgId = orgId;
        this.minInbound = minInbound;
        this.minOutbound = minOutbound;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getMinInbound() {
        return minInbound;
    }

    public long getMinOutbound() {
        return minOutbound;
    }
}
