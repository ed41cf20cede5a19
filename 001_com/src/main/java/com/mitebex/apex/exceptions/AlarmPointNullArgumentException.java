/*
 * Invalid-argument exception for a required argument that is null, so handlers of the parent catch
 * it too.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when a required argument is null.
 */
public class AlarmPointNullArgumentException extends AlarmPointInvalidArgumentException {

    private static final long serialVersionUID = 1L;

    public AlarmPointNullArgumentException(String message) {
        super(message);
    }
}
