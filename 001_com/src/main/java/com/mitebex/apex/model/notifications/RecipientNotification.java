/*
 * Declares what every recipient notification exposes: who was notified and for whom it was meant,
 * its place in the escalation chain, its attempt count, which of four recipient kinds it is, and
 * the responses received. In the group and person implementations, exactly one of the four kind
 * checks returns true. In both, the intended recipient falls back to the recipient itself.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.Recipient;

import java.util.Collection;

/**
 * A notification sent to a recipient (a person, device, team or group) of an event.
 */
public interface RecipientNotification extends Notification {

    /** @return the id of the recipient notified */
    long getRecipientId();

    /** @return the recipient notified */
    Recipient getRecipient();

    /** @return the recipient the notification was meant for (for example the team a device was reached through) */
    Recipient getIntendedRecipient();

    /** @return the nearest recipient notification above this one, or null */
    RecipientNotification getAncestorRecipientNotification();

    int getEscalationLevel();

    int getNumberOfAttemptsMade();

    boolean isPersonNotification();

    boolean isDeviceNotification();

    boolean isTeamNotification();

    boolean isGroupNotification();

    /** @return the responses received to this notification */
    Collection<NotificationResponse> getNotificationResponses();

    /** @return the last response received, or null */
    String getLastResponseValue();

    /**
     * Implementations only store this count; the caller that reads responses keeps it current
     * through the setter.
     */
    int getInvalidResponseCount();

    void setInvalidResponseCount(int invalidResponseCount);
}
