/*
 * A serializable monitor link that holds the message, the person and an id. Beyond the interface
 * it adds only setId, and it performs no checks.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Person;

import java.io.Serializable;

/**
 * A person who monitors an enhanced message, for instance its launcher.
 */
public class EnhancedMessageMonitorImpl implements EnhancedMessageMonitor, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setId is called, because neither constructor assigns it.
     */
    private long id;
    private EnhancedMessage enhancedMessage;
    private Person monitor;

    /**
     * Leaves every field at its default: the message and monitor are null and the id is 0.
     */
    public EnhancedMessageMonitorImpl() {
    }

    /**
     * @param enhancedMessage the message to monitor
     * @param monitor the person who monitors it
     */
    public EnhancedMessageMonitorImpl(EnhancedMessage enhancedMessage, Person monitor) {
        // Stores both references as given, with no null check; a null message or monitor is kept
        // as is.
        this.enhancedMessage = enhancedMessage;
        this.monitor = monitor;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EnhancedMessage getEnhancedMessage() {
        return enhancedMessage;
    }

    public void setEnhancedMessage(EnhancedMessage enhancedMessage) {
        this.enhancedMessage = enhancedMessage;
    }

    public Person getMonitor() {
        return monitor;
    }

    public void setMonitor(Person monitor) {
        this.monitor = monitor;
    }
}
