/*
 * Declares the storage of live notifications: loading by id, person, id list or event and state,
 * updates, and queries that find expired or queryable notifications for one agent. Reply tokens
 * are saved in batches and resolved back to a live notification id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;

import java.util.List;

/**
 * Data access for live notifications and their reply tokens.
 */
public interface LiveNotificationDAO {

    LiveNotification getNotification(long id);

    void saveOrUpdateNotification(LiveNotification liveNotification);

    List<LiveNotification> getAllNotificationsForPerson(Person person);

    List<LiveNotification> getAllLiveNotifications(List<Long> liveNotificationIds);

    /**
     * Takes the same id list as getAllLiveNotifications. Use this variant only where the returned
     * notifications are read and not changed.
     */
    List<LiveNotification> getAllLiveNotificationsForReadOnly(List<Long> liveNotificationIds);

    void updateLiveNotification(LiveNotification liveNotification);

    /**
     * delayStateAgeMillis is in milliseconds, and the state list and agent id narrow the query.
     */
    List<LiveNotification> queryExpiredNotifications(List<LiveNotificationState> states, long agentId,
            long delayStateAgeMillis);

    /**
     * Returns a boxed Long, so the result can be null and callers must check it.
     */
    Long getLiveNotificationId(String token);

    void saveTokenizedLiveNotification(List<TokenizedLiveNotification> tokens);

    List<LiveNotification> getLiveNotifications(Event event, LiveNotificationState liveNotificationState);

    /**
     * numberToReturn bounds the result for the given protocol and agent.
     */
    List<LiveNotification> findQueryableNotifications(MessageProtocol protocol, long agentId, int numberToReturn);
}
