/*
 * Maps the three priority levels to display text and to the foundation Priority type. Both are
 * derived from the constant's name, so renaming a constant changes both results.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.foundation.type.Priority;

/**
 * The priority of a notification.
 */
public enum NotificationPriority {
    LOW, MEDIUM, HIGH;

    /** @return the name with only its first letter in upper case, for example "Medium" */
    public String getFormattedName() {
        String name = name();
        return name.charAt(0) + name.substring(1).toLowerCase();
    }

    /** @return the event priority of the same name */
    public Priority toPriority() {
        return Priority.valueOf(name());
    }
}
