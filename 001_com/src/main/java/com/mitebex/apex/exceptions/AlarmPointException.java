/*
 * Checked root exception, unlike the unchecked AlarmPointRuntimeException, so callers must catch
 * or declare it; the four constructors pass message and cause to Exception unchanged.
 */
package com.mitebex.apex.exceptions;

/**
 * Checked base exception of the application.
 */
public class AlarmPointException extends Exception {

    private static final long serialVersionUID = 1L;

    public AlarmPointException() {
        super();
    }

    public AlarmPointException(String message) {
        super(message);
    }

    public AlarmPointException(Throwable cause) {
        super(cause);
    }

    public AlarmPointException(String message, Throwable cause) {
        super(message, cause);
    }
}
