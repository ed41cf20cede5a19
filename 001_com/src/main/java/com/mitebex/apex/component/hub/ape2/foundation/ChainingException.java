/*
 * Checked exception whose two-argument constructor keeps the cause, so it appears in the stack
 * trace; the message-only form leaves the cause unset.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

/**
 * Exception that carries the exception it was raised for.
 */
public class ChainingException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Opaque flag read by the APXML classes; stays false. */
    public static boolean z;

    public ChainingException(String message) {
        super(message);
    }

    public ChainingException(String message, Throwable cause) {
        super(message, cause);
    }
}
