/*
 * Holds fixed counts for an event's status summary, set only through the constructor since there
 * are no setters; the counts are independent, and nothing checks that they add up.
 */
package com.quabelor.reb.services.deploy.statusupdate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The delivery summary of an application message: how many users were notified, how many
 * notifications were delivered, failed or are pending, and how many times each response was given.
 */
public class ApplicationStatusUpdateSummaryData {

    private long userCount;
    private long deliveredCount;
    private long failedCount;
    private long pendingCount;
    /**
     * Insertion-ordered, so responses print in the order they were put in; the constructor
     * replaces it with the caller's map as is, null included.
     */
    private Map<String, Long> responseCounts = new LinkedHashMap<String, Long>();

    public ApplicationStatusUpdateSummaryData() {
    }

    public ApplicationStatusUpdateSummaryData(long userCount, long deliveredCount, long failedCount,
            long pendingCount, Map<String, Long> responseCounts) {
        this.userCount = userCount;
        this.deliveredCount = deliveredCount;
        this.failedCount = failedCount;
        this.pendingCount = pendingCount;
        this.responseCounts = responseCounts;
    }

    public long getUserCount() {
        return userCount;
    }

    public long getDeliveredCount() {
        return deliveredCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public long getPendingCount() {
        return pendingCount;
    }

    public Map<String, Long> getResponseCounts() {
        // Returns the held map itself, so its contents remain changeable after construction.
        return responseCounts;
    }

    @Override
    public String toString() {
        // Gives text like users=3, delivered=2, failed=1, pending=0, responses={Yes=2}.
        return "users=" + userCount + ", delivered=" + deliveredCount + ", failed=" + failedCount + ", pending="
                + pendingCount + ", responses=" + responseCounts;
    }
}
