/*
 * Checked exception, so callers must catch or declare it; it carries only a message.
 */
package com.mitebex.apex.model.event;

/**
 * Thrown when an event message element is invalid.
 */
public class MessageElementException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageElementException(String message) {
        super(message);
    }
}
