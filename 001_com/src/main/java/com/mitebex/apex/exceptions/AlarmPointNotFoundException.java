/*
 * Unchecked exception for a requested object that does not exist, built with or without a message;
 * extended for missing users.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when a requested object does not exist.
 */
public class AlarmPointNotFoundException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointNotFoundException() {
        super();
    }

    public AlarmPointNotFoundException(String message) {
        super(message);
    }
}
