/*
 * Unchecked exception for an object that could not be saved or updated; it carries only a message,
 * no cause.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when an object could not be saved or updated.
 */
public class AlarmPointCouldNotSaveOrUpdateException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointCouldNotSaveOrUpdateException(String message) {
        super(message);
    }
}
