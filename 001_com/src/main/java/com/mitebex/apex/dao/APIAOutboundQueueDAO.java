/*
 * Storage contract for the outbound message queue. Messages are enqueued singly and dequeued as
 * strings for one external system, topic and set of alarm points, with a result limit. Old
 * messages are updated or deleted by timeout.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.apia.OutboundMessage;

import java.util.List;

/**
 * Queue of outbound APXML messages waiting for integration agents.
 */
public interface APIAOutboundQueueDAO {

    void enqueue(OutboundMessage message);

    List<String> dequeue(long extSysId, String topic, String[] alarmPoints, int maxResults);

    void updateOldMessage(long timeout);

    List<OutboundMessage> deleteOldMessage(long timeout);
}
