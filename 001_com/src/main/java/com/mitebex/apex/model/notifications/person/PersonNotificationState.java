/*
 * Defines the four states of a person's notification and which of them count as active. One shared
 * unmodifiable set backs both getActiveStates and isActive, so the two always agree.
 */
package com.mitebex.apex.model.notifications.person;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * State of a person's notification. A notification is active (in the person's inbox) until it is completed or
 * terminated.
 */
public enum PersonNotificationState {
    ACTIVE,
    SUSPENDED,
    COMPLETED,
    TERMINATED;

    /**
     * Unmodifiable, so callers given it by getActiveStates can't change what isActive tests.
     */
    private static final Collection<PersonNotificationState> ACTIVE_STATES =
            Collections.unmodifiableSet(EnumSet.of(ACTIVE, SUSPENDED));

    /**
     * @return the states of active notifications
     */
    public static Collection<PersonNotificationState> getActiveStates() {
        return ACTIVE_STATES;
    }

    /**
     * @return <code>true</code> if a notification in this state is active
     */
    public boolean isActive() {
        return ACTIVE_STATES.contains(this);
    }
}
