/*
 * Declares queries over recipient notifications and the source notifications they fall under.
 * Lookups run by id, by subscribed event domains or by recipient. Several methods list the target
 * names of recipients by how they stand toward one source notification (related, linked, delivered
 * or delinked). Boolean checks test one recipient's status or response, and a count of active
 * siblings under a parent notification completes the set.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;

import java.util.Collection;
import java.util.List;

/**
 * Storage of the recipient notifications (person, device, team and group notifications).
 */
public interface RecipientNotificationDAO {

    /**
     * Returns the general RecipientNotification type whatever its kind.
     */
    RecipientNotification getNotification(long id);

    /**
     * @param domains event domains
     * @return the recipient notifications of events of those domains
     */
    Collection<RecipientNotification> getSubscribedNotifications(Collection<EventDomain> domains);

    /** @return the target names of the recipients related to the source notification */
    List<String> getRelatedRecipients(SourceNotification notification);

    /**
     * @param status the status that a related recipient's notification has
     * @param sourceNotificationId the source notification
     * @param recipient the recipient
     * @return {@code true} if the recipient has a notification of that status under the source notification
     */
    boolean isRecipientRelated(String status, long sourceNotificationId, Recipient recipient);

    /** @return the target names of the recipients linked to the source notification */
    List<String> getLinkedRecipients(SourceNotification notification);

    /** @return the target names of the recipients the source notification was delivered to */
    List<String> getDeliveredRecipients(SourceNotification notification);

    /** @return the target names of the recipients delinked from the source notification */
    List<String> getDelinkedRecipients(SourceNotification notification);

    /**
     * @return the number of active notifications under the parent other than the given one
     */
    int countActiveChildrenNotifications(Notification notification, Notification parent);

    /**
     * Returns full notification objects, whereas getNotificationIdsByRecipient returns ids only
     * for the same recipient.
     */
    List<RecipientNotification> retrieveRelatedNotifications(Recipient recipient);

    List<Long> getNotificationIdsByRecipient(Recipient recipient);

    /**
     * @param notificationId a source notification
     * @param targetName the target name of a recipient
     * @return {@code true} if the recipient has responded to the notification
     */
    boolean hasRecipientResponded(long notificationId, String targetName);
}
