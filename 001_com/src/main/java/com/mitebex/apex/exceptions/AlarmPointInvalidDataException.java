/*
 * Unchecked exception for data that is not valid; it carries only a message, never a cause.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when data is not valid.
 */
public class AlarmPointInvalidDataException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointInvalidDataException(String message) {
        super(message);
    }
}
