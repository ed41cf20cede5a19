/*
 * Plain bean base for bus messages, holding the id from the MessageBusMessage contract and a
 * target notification id.
 */
package com.mitebex.foundation.component.communication;

import java.io.Serializable;

/**
 * Base class of the messages that travel on a {@link MessageBus}.
 */
public class MessageBusMessageImpl implements MessageBusMessage, Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive, so it reads 0 until set, whereas id starts as null.
     */
    private long targetNotificationId;

    public MessageBusMessageImpl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTargetNotificationId() {
        return targetNotificationId;
    }

    public void setTargetNotificationId(long targetNotificationId) {
        this.targetNotificationId = targetNotificationId;
    }
}
