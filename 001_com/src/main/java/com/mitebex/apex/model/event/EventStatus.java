/*
 * Event life cycle states, with two derived groups: the running states that another node may take
 * over, and the four terminated states. PURGED belongs to neither group.
 */
package com.mitebex.apex.model.event;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Life cycle state of an event.
 */
public enum EventStatus {
    CREATE,
    ACTIVE,
    SUSPENDED,
    TERMINATED,
    TERMINATED_EXTERNAL,
    TERMINATED_BY_USER,
    TERMINATED_WITH_ERR,
    PURGED;

    /** Read by the event code as a guard; stays false. */
    public static boolean z;

    /**
     * The states of events that are still running, which another node may take over
     * when the node running them fails.
     */
    public static final List<EventStatus> ACQUIRABLE_STATUS =
        Collections.unmodifiableList(Arrays.asList(CREATE, ACTIVE, SUSPENDED));

    /**
     * @return the states of an event that has ended
     */
    public static EventStatus[] terminatedValues() {
        return new EventStatus[] {TERMINATED, TERMINATED_EXTERNAL, TERMINATED_BY_USER, TERMINATED_WITH_ERR};
    }

    /**
     * @return true for the states of an event that has ended
     */
    public boolean isTerminated() {
        // Builds a new array and list on every call, then scans the four entries. For example,
        // TERMINATED_BY_USER gives true, while SUSPENDED and PURGED give false.
        return Arrays.asList(terminatedValues()).contains(this);
    }
}
