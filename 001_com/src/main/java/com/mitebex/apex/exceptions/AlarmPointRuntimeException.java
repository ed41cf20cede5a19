/*
 * Unchecked root of the application's runtime exceptions, which callers need not declare; its four
 * constructors mirror RuntimeException's and pass message and cause through unchanged.
 */
package com.mitebex.apex.exceptions;

/**
 * Unchecked base exception of the application.
 */
public class AlarmPointRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointRuntimeException() {
        super();
    }

    public AlarmPointRuntimeException(String message) {
        super(message);
    }

    public AlarmPointRuntimeException(Throwable cause) {
        super(cause);
    }

    public AlarmPointRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
