/*
 * Unchecked exception for using an object before all its required parts have been set; it takes
 * only a message.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when an object is used before all its required parts are set.
 */
public class AlarmPointIncompleteInitializationException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointIncompleteInitializationException(String message) {
        super(message);
    }
}
