/*
 * Unchecked exception for credentials that are missing or malformed; it carries only a message,
 * never a cause.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when supplied credentials are missing or malformed.
 */
public class AlarmPointBadCredentialsException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointBadCredentialsException(String message) {
        super(message);
    }
}
