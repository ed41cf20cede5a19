/*
 * Six notification kinds; getName returns the constant's identifier, such as PERSON.
 */
package com.mitebex.apex.model.notifications;

/**
 * Kinds of notification.
 */
public enum NotificationCategory {
    SOURCE,
    PERSON,
    DEVICE,
    GROUP,
    TEAM,
    LIVE;

    public String getName() {
        return name();
    }
}
