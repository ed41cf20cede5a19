/*
 * Unchecked exception for a required collaborator that was never set; only a message can be given.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when a required collaborator has not been set.
 */
public class AlarmPointUninitializedException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointUninitializedException(String message) {
        super(message);
    }
}
