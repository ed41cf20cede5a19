/*
 * Declares storage of source notifications: reads by id or by subscription id, their ids for an
 * event, save or update, and lists of recipient notification ids under a source notification.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.notifications.source.SourceNotification;

import java.util.List;

/**
 * Storage of the source notifications.
 */
public interface SourceNotificationDAO {

    SourceNotification getNotification(long id);

    List<SourceNotification> getSourceNotificationBySubscriptionId(long subscriptionId);

    void saveOrUpdateNotification(SourceNotification notification);

    /**
     * @param sourceNotificationId the source notification
     * @param recipientNames the target names of the recipients
     * @return the ids of the notifications of those recipients under the source notification
     */
    List<Long> getRelatedRecipientNotificationIds(long sourceNotificationId, List<String> recipientNames);

    List<Long> getSourceNotificationIdsByEventId(long eventId);

    /**
     * Takes a Recipient object, whereas getRelatedRecipientNotificationIds takes a list of target
     * name strings.
     */
    List<Long> getRecipientNotificationIds(long sourceNotificationId, Recipient recipient);
}
