/*
 * Unchecked exception for an argument that does not fit the object's current state; it carries
 * only a message.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when an argument does not fit the object's current state.
 */
public class AlarmPointBadStateArgumentException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointBadStateArgumentException(String message) {
        super(message);
    }
}
