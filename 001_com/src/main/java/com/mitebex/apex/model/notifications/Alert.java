package com.mitebex.apex.model.notifications;

/**
 * Report item about one notification, built from the notification's audit events.
 */
public interface Alert {

    /**
     * @return the id of the notification the alert reports on
     */
    long getNotificationId();
}
