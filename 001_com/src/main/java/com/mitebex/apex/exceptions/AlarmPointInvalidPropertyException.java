/*
 * Unchecked exception for a property of an object that is not valid; only a message can be given.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when a property of an object is not valid.
 */
public class AlarmPointInvalidPropertyException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointInvalidPropertyException(String message) {
        super(message);
    }
}
