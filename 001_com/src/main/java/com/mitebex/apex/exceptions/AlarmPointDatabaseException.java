/*
 * Unchecked base of the database exceptions, extended for access failures and unsupported
 * products; its four constructors mirror RuntimeException's, passing message and cause straight to
 * the superclass.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when the database holds unexpected data or cannot be used.
 */
public class AlarmPointDatabaseException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointDatabaseException() {
        super();
    }

    public AlarmPointDatabaseException(String message) {
        super(message);
    }

    public AlarmPointDatabaseException(Throwable cause) {
        super(cause);
    }

    public AlarmPointDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
