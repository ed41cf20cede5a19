/*
 * Declares the persistent message bus store. Messages are saved as posted or unposted, fetched per
 * bus id in bounded batches, moved between buses, adopted per host, and deleted singly, in sets or
 * all together.
 */
package com.mitebex.apex.dao;

import com.mitebex.foundation.component.communication.MessageBusMessage;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Persistent store of the message bus: posted and unposted messages.
 */
public interface MessageDAO {

    void savePostedMessage(MessageBusMessage message);

    void saveUnpostedMessage(MessageBusMessage message);

    void injectMessage(MessageBusMessage message);

    void delete(long messageId);

    void delete(Set<Long> messageIds);

    /**
     * toBusId is a boxed Long, so null is an accepted target, while fromBusId must always be
     * given.
     */
    void reposessMessages(long fromBusId, Long toBusId);

    /**
     * maximum bounds the batch; getUnpostedMessageCount gives the total for the same bus.
     */
    List<MessageBusMessage> getUnpostedMessagesByBusId(long busId, int maximum);

    int getUnpostedMessageCount(long busId);

    void adoptOrphanedMessages(long hostId);

    void unpostMessages(long busId);

    void deleteAllMessages();

    MessageBusMessage getMessage(long messageId);

    Date getLatestExpectActiveTime();
}
