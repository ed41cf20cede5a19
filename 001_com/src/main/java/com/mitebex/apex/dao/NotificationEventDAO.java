/*
 * Declares the queue of notification events: save, and delete by id, object, target notification,
 * event or recipient. It fetches pending events for a node in bounded batches, deletes events
 * expired before a time, and handles escalated events for a target notification.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;

import java.util.Date;
import java.util.List;

/**
 * Data access for the queue of notification events.
 */
public interface NotificationEventDAO {

    void saveOrUpdateNotificationEvent(NotificationEvent notificationEvent);

    void deleteNotificationEvent(long notificationEventId);

    void deleteNotificationEvent(NotificationEvent notificationEvent);

    /**
     * max bounds the number of events returned for the node.
     */
    List<NotificationEvent> getPendingNotificationEvents(Node node, int max);

    int deleteExpiredNotificationEvents(Date time);

    void deleteAllNotificationEvents(long targetNotificationId);

    void deleteAllNotificationEventsForEvent(long targetedEventId);

    void deleteAllNotificationEventsForRecipient(Recipient recipient);

    NotificationEvent getNotificationEvent(long id);

    List<Long> getAllNotificationEvents(long targetNotificationId);

    /**
     * Returns a TeamEscalationResult for the target notification, whereas removeEscalatedEvent
     * returns only a boolean.
     */
    TeamEscalationResult processEscalatedEventNow(long targetNotificationId);

    boolean removeEscalatedEvent(long targetNotificationId);
}
