/*
 * Single-method contract for handing any message object to the bus.
 */
package com.mitebex.foundation.component.communication;

/**
 * A bus that delivers posted messages to the components listening on it.
 */
public interface MessageBus {

    void post(Object message);
}
