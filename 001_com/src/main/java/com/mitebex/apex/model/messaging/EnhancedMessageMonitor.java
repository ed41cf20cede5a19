/*
 * Declares the link between one enhanced message and one person who follows it, read and changed
 * through paired accessors.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Person;

/**
 * A person who monitors (follows the progress of) an enhanced message.
 */
public interface EnhancedMessageMonitor {

    long getId();

    EnhancedMessage getEnhancedMessage();

    void setEnhancedMessage(EnhancedMessage enhancedMessage);

    Person getMonitor();

    void setMonitor(Person monitor);
}
