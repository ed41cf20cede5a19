/*
 * Database exception for a configured database product that is not supported; it can be built with
 * or without a message, but never with a cause.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when the configured database product is not supported.
 */
public class AlarmPointUnsupportedDatabaseException extends AlarmPointDatabaseException {

    private static final long serialVersionUID = 1L;

    public AlarmPointUnsupportedDatabaseException() {
        super();
    }

    public AlarmPointUnsupportedDatabaseException(String message) {
        super(message);
    }
}
