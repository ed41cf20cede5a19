/*
 * Unchecked database exception for when the database cannot be accessed; its three constructors
 * take a message, a cause, or both, and pass them up unchanged.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when the database could not be accessed.
 */
public class AlarmPointDatabaseAccessException extends AlarmPointDatabaseException {

    private static final long serialVersionUID = 1L;

    public AlarmPointDatabaseAccessException(String message) {
        super(message);
    }

    public AlarmPointDatabaseAccessException(Throwable cause) {
        super(cause);
    }

    public AlarmPointDatabaseAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
