/*
 * Not-found exception for a named user who does not exist, so not-found handlers also catch it.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when a named user does not exist.
 */
public class AlarmPointUserDoesNotExistException extends AlarmPointNotFoundException {

    private static final long serialVersionUID = 1L;

    public AlarmPointUserDoesNotExistException(String message) {
        super(message);
    }
}
