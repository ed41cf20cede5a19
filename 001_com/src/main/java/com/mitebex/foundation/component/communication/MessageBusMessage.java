/*
 * Lets a bus message carry a Long id that can be assigned after the message is created.
 */
package com.mitebex.foundation.component.communication;

/**
 * A message that travels on a {@link MessageBus}; the message store gives it its id.
 */
public interface MessageBusMessage {

    Long getId();

    void setId(Long id);
}
