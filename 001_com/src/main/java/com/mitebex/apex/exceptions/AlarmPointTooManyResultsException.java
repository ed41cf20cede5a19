/*
 * Unchecked exception for a query that would return more results than allowed; it carries only a
 * message.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when a query would return more results than allowed.
 */
public class AlarmPointTooManyResultsException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointTooManyResultsException(String message) {
        super(message);
    }
}
