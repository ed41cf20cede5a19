/*
 * Unchecked framework exception that carries only a message, so callers need not declare it and no
 * cause is attached.
 */
package com.mitebex.foundation.exceptions;

/**
 * Unchecked exception of the framework layer.
 */
public class FoundationRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FoundationRuntimeException(String message) {
        super(message);
    }
}
