/*
 * Unchecked exception for a chain of references, such as replacements, that leads back to where it
 * started; message-only constructor.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when following references (e.g. replacements) leads back to a starting point.
 */
public class AlarmPointCircularReferenceException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointCircularReferenceException(String message) {
        super(message);
    }
}
