/*
 * The line total and reservation list are fixed at construction. From per-organization usage, the
 * class answers whether an outbound call can take a shared line or only a reserved one.
 * Organizations that appear in the usage maps without a reservation still count toward lines in
 * use, but they hold nothing back.
 */
package com.mitebex.apex.services.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Decides which organizations may open another outbound line when organizations reserve lines for themselves. A line
 * that an organization has reserved but does not use is held back for it; the remaining free lines are shared.
 */
public class ReservedCapacityCalculator {

    private final long totalLines;
    private final List<OrgReservedCapacity> reservations;

    /**
     * @param totalLines the number of lines of the system
     * @param reservations the reservations of the organizations
     */
    public ReservedCapacityCalculator(long totalLines, List<OrgReservedCapacity> reservations) {
        this.totalLines = totalLines;
        // Kept by reference, so later changes the caller makes to the list affect every result.
        this.reservations = reservations;
    }

    /**
     * @return {@code true} if any organization reserves lines
     */
    public boolean isQuotasApplicable() {
        for (OrgReservedCapacity reservation : reservations) {
            if (reservation.getMinInbound() > 0 || reservation.getMinOutbound() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param usedOutboundByOrg the outbound lines in use, by organization id
     * @param usedInboundByOrg the inbound lines in use, by organization id
     * @return {@code null} if a shared line is free, so that any organization may open one; otherwise the ids of the
     *         organizations that still have an unused outbound reservation
     */
    public List<Long> calculateOrgsWithOutboundCapacity(Map<Long, Long> usedOutboundByOrg,
            Map<Long, Long> usedInboundByOrg) {
        // Null map values count as zero, and inbound and outbound both consume the same pool of
        // lines.
        long usedLines = sum(usedOutboundByOrg) + sum(usedInboundByOrg);
        long heldBack = 0;
        List<Long> orgsWithReservedOutbound = new ArrayList<Long>();
        for (OrgReservedCapacity reservation : reservations) {
            long usedIn = valueOf(usedInboundByOrg, reservation.getOrgId());
            long usedOut = valueOf(usedOutboundByOrg, reservation.getOrgId());
            // Only the unused part of a reservation is held back. An organization with a minimum
            // of 3 inbound and 5 in use adds 0, not -2, so one organization's excess cannot free
            // lines that another has reserved.
            heldBack += Math.max(0, reservation.getMinInbound() - usedIn);
            heldBack += Math.max(0, reservation.getMinOutbound() - usedOut);
            // The list gets an organization only while its outbound use is strictly below its
            // outbound minimum.
            if (usedOut < reservation.getMinOutbound()) {
                orgsWithReservedOutbound.add(reservation.getOrgId());
            }
        }
        // Worked example: 10 lines, 6 in use and 3 held back leave 1 shared line, so the method
        // returns null. If 4 are held back, 0 remain and the method returns the list.
        long sharedFree = totalLines - usedLines - heldBack;
        if (sharedFree > 0) {
            // Null means no restriction. This is distinct from an empty list, which means no
            // organization may open a line.
            return null;
        }
        return orgsWithReservedOutbound;
    }

    private static long sum(Map<Long, Long> values) {
        long total = 0;
        for (Long value : values.values()) {
            total += (value == null ? 0 : value);
        }
        return total;
    }

    private static long valueOf(Map<Long, Long> values, long orgId) {
        Long value = values.get(orgId);
        return value == null ? 0 : value;
    }
}
