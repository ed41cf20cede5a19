/*
 * Unchecked exception built from either a message or a cause, so lower-level failures can be
 * wrapped without being declared.
 */
package com.mitebex.apex.model.exceptions;

/**
 * Thrown when model data (scripts, templates) cannot be read or is invalid.
 */
public class ModelDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ModelDataException(String message) {
        super(message);
    }

    public ModelDataException(Throwable cause) {
        super(cause);
    }
}
