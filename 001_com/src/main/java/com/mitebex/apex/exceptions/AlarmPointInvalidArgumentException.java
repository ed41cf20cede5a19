/*
 * Unchecked exception for arguments that are not valid, also thrown by the model objects' length,
 * pattern and range checks; extended for null arguments. Constructors take nothing, a message or a
 * cause.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when an argument is not valid.
 */
public class AlarmPointInvalidArgumentException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointInvalidArgumentException() {
        super();
    }

    public AlarmPointInvalidArgumentException(String message) {
        super(message);
    }

    public AlarmPointInvalidArgumentException(Throwable cause) {
        super(cause);
    }
}
