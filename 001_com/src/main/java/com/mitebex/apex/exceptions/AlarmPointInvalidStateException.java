/*
 * Unchecked exception for an operation that the object's current state does not allow; it carries
 * only a message.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when an object is not in a state that allows the operation.
 */
public class AlarmPointInvalidStateException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointInvalidStateException(String message) {
        super(message);
    }
}
