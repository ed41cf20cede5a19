/*
 * Lists the report states and tells, for each one, which states it counts; only DELIVERED counts
 * more than itself.
 */
package com.quabelor.reb.services.report;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The states of a live notification in the live notifications report.
 */
public enum LiveNotificationReportState {
    PENDING, DELIVERED, RESPONDED, FAILURE;

    public static boolean z;

    /**
     * @return the states a notification may be in to be counted in this state: a responded
     *         notification was also delivered
     */
    public Set<LiveNotificationReportState> getIncluded() {
        // Example: DELIVERED.getIncluded() gives {DELIVERED, RESPONDED} and FAILURE.getIncluded()
        // gives {FAILURE}; each call builds a new set that callers cannot modify.
        if (this == DELIVERED) {
            return Collections.unmodifiableSet(EnumSet.of(DELIVERED, RESPONDED));
        }
        return Collections.unmodifiableSet(EnumSet.of(this));
    }
}
