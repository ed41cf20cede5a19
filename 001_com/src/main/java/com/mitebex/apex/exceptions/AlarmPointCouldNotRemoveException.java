/*
 * Unchecked exception for an object that could not be removed from the store; it carries only a
 * message.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when an object could not be removed from the store.
 */
public class AlarmPointCouldNotRemoveException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointCouldNotRemoveException(String message) {
        super(message);
    }
}
